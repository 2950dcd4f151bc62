// Stand-in for PermissionMadeEasy (not the library itself).
package com.somesh.permissionmadeeasy.enums;

import android.Manifest;

public enum PermissionEnum {
    /**
     * Only the location group exists here; the library defines further permission groups.
     */
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

    private final String[] permissions;

    PermissionEnum(String... permissions) {
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions.clone();
    }
}
