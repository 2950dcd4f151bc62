// Stand-in for android-easylocation (not the library itself).
package com.akhgupta.easylocation;

import com.google.android.gms.location.LocationRequest;

public class EasyLocationRequestBuilder {

    LocationRequest locationRequest;
    long fallBackToLastLocationTime;
    String permissionDialogTitle;
    String permissionDialogMessage;
    String permissionDialogNegativeButtonText = "Not now";
    String permissionDialogPositiveButtonText = "OK";
    String settingsDialogTitle;
    String settingsDialogMessage;

    public EasyLocationRequestBuilder setLocationRequest(LocationRequest locationRequest) {
        this.locationRequest = locationRequest;
        return this;
    }

    /** After this many ms without a fresh fix the last known location is delivered instead; 0 turns it off. */
    public EasyLocationRequestBuilder setFallBackToLastLocationTime(long fallBackToLastLocationTime) {
        this.fallBackToLastLocationTime = fallBackToLastLocationTime;
        return this;
    }

    public EasyLocationRequestBuilder setLocationPermissionDialogTitle(String title) {
        this.permissionDialogTitle = title;
        return this;
    }

    public EasyLocationRequestBuilder setLocationPermissionDialogMessage(String message) {
        this.permissionDialogMessage = message;
        return this;
    }

    public EasyLocationRequestBuilder setLocationPermissionDialogNegativeButtonText(String text) {
        this.permissionDialogNegativeButtonText = text;
        return this;
    }

    public EasyLocationRequestBuilder setLocationPermissionDialogPositiveButtonText(String text) {
        this.permissionDialogPositiveButtonText = text;
        return this;
    }

    public EasyLocationRequestBuilder setLocationSettingsDialogTitle(String title) {
        this.settingsDialogTitle = title;
        return this;
    }

    public EasyLocationRequestBuilder setLocationSettingsDialogMessage(String message) {
        this.settingsDialogMessage = message;
        return this;
    }

    public EasyLocationRequest build() {
        if (locationRequest == null) {
            throw new IllegalStateException("LocationRequest is required");
        }
        return new EasyLocationRequest(this);
    }
}
