package com.norvalia;

import android.os.Environment;

/**
 * Tells whether the shared external storage is there, so pictures go under DCIM rather than the
 * data directory.
 */
public class NetworkChecker {

    public boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public boolean isAvailable() {
        return isExternalStorageAvailable();
    }
}
