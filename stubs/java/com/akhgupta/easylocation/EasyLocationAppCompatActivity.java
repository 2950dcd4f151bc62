// Stand-in for android-easylocation (not the library itself): uses the platform LocationManager.
package com.akhgupta.easylocation;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the location permission (after its own explanation dialog), sends the user to the location
 * settings when every provider is off, then delivers fixes to onLocationReceived.
 */
public abstract class EasyLocationAppCompatActivity extends AppCompatActivity {

    private static final int PERMISSION_REQUEST_CODE = 5100;
    private static final int SETTINGS_REQUEST_CODE = 5101;
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private EasyLocationRequest pendingRequest;
    private LocationListener updatesListener;
    private Runnable fallback;

    public abstract void onLocationPermissionDenied();

    public abstract void onLocationReceived(Location location);

    public abstract void onLocationProviderEnabled();

    public abstract void onLocationProviderDisabled();

    protected void requestLocationUpdates(final EasyLocationRequest request) {
        pendingRequest = request;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(this)
                    .setTitle(request.permissionDialogTitle)
                    .setMessage(request.permissionDialogMessage)
                    .setCancelable(false)
                    .setPositiveButton(request.permissionDialogPositiveButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(EasyLocationAppCompatActivity.this, PERMISSIONS, PERMISSION_REQUEST_CODE);
                        }
                    })
                    .setNegativeButton(request.permissionDialogNegativeButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onLocationPermissionDenied();
                        }
                    })
                    .show();
            return;
        }
        if (enabledProvider() == null) {
            new AlertDialog.Builder(this)
                    .setTitle(request.settingsDialogTitle)
                    .setMessage(request.settingsDialogMessage)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), SETTINGS_REQUEST_CODE);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onLocationProviderDisabled();
                        }
                    })
                    .show();
            return;
        }
        startUpdates(request);
    }

    private void startUpdates(EasyLocationRequest request) {
        stopLocationUpdates();
        final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        final String provider = enabledProvider();
        updatesListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                handler.removeCallbacks(fallback);
                onLocationReceived(location);
            }
        };
        fallback = new Runnable() {
            @Override
            public void run() {
                try {
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null) {
                        onLocationReceived(last);
                    }
                } catch (SecurityException ignored) {
                    // permission withdrawn meanwhile: nothing to deliver
                }
            }
        };
        try {
            // Only the interval of request.locationRequest is used here, with a fixed minimum
            // distance of 0; its priority and other settings are ignored, whereas the library
            // hands the whole LocationRequest to the fused location provider.
            locationManager.requestLocationUpdates(provider, request.locationRequest.getInterval(), 0f, updatesListener, Looper.getMainLooper());
            if (request.fallBackToLastLocationTime > 0) {
                handler.postDelayed(fallback, request.fallBackToLastLocationTime);
            }
        } catch (SecurityException e) {
            updatesListener = null;
            onLocationPermissionDenied();
        }
    }

    protected void stopLocationUpdates() {
        handler.removeCallbacks(fallback);
        if (updatesListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updatesListener);
            updatesListener = null;
        }
    }

    private String enabledProvider() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE && pendingRequest != null) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocationUpdates(pendingRequest);
            } else {
                onLocationPermissionDenied();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SETTINGS_REQUEST_CODE && pendingRequest != null) {
            if (enabledProvider() != null) {
                onLocationProviderEnabled();
                startUpdates(pendingRequest);
            } else {
                onLocationProviderDisabled();
            }
        }
    }

    @Override
    protected void onDestroy() {
        stopLocationUpdates();
        super.onDestroy();
    }
}
