// Stand-in for EasyLocationUtility (not the library itself): uses the platform LocationManager.
package com.dmgdesignuk.locationutils.easylocationutility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class EasyLocationUtility {

    private static final long UPDATE_INTERVAL_MS = 10000;

    private final Activity activity;
    private final LocationManager locationManager;
    private LocationListener updatesListener;

    public EasyLocationUtility(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean permissionIsGranted() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Opens the location settings (result under requestCode) when no location provider is switched on. */
    public void checkDeviceSettings(int requestCode) {
        if (enabledProvider() == null) {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
        }
    }

    /** Delivers fixes to the callback on the main thread until stopLocationUpdates. */
    public void getCurrentLocationUpdates(final LocationRequestCallback callback) {
        String provider = enabledProvider();
        if (provider == null) {
            callback.onFailedRequest("Location services are disabled");
            return;
        }
        stopLocationUpdates();
        updatesListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(location);
            }
        };
        try {
            locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, 0f, updatesListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            updatesListener = null;
            callback.onFailedRequest("Location permission not granted");
        }
    }

    public void stopLocationUpdates() {
        if (updatesListener != null) {
            locationManager.removeUpdates(updatesListener);
            updatesListener = null;
        }
    }

    private String enabledProvider() {
        if (locationManager == null) {
            return null;
        }
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
    }
}
