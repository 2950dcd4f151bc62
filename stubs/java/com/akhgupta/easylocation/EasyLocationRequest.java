// Stand-in for android-easylocation (not the library itself).
package com.akhgupta.easylocation;

import com.google.android.gms.location.LocationRequest;

/** What to ask for and the texts of the permission and location-settings dialogs; made by EasyLocationRequestBuilder. */
public class EasyLocationRequest {

    final LocationRequest locationRequest;
    final long fallBackToLastLocationTime;
    final String permissionDialogTitle;
    final String permissionDialogMessage;
    final String permissionDialogNegativeButtonText;
    final String permissionDialogPositiveButtonText;
    final String settingsDialogTitle;
    final String settingsDialogMessage;

    EasyLocationRequest(EasyLocationRequestBuilder builder) {
        locationRequest = builder.locationRequest;
        fallBackToLastLocationTime = builder.fallBackToLastLocationTime;
        permissionDialogTitle = builder.permissionDialogTitle;
        permissionDialogMessage = builder.permissionDialogMessage;
        permissionDialogNegativeButtonText = builder.permissionDialogNegativeButtonText;
        permissionDialogPositiveButtonText = builder.permissionDialogPositiveButtonText;
        settingsDialogTitle = builder.settingsDialogTitle;
        settingsDialogMessage = builder.settingsDialogMessage;
    }
}
