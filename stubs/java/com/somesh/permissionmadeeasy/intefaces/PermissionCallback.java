// Stand-in for PermissionMadeEasy (not the library itself).
package com.somesh.permissionmadeeasy.intefaces;

import java.util.ArrayList;

public interface PermissionCallback {

    void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList);
}
