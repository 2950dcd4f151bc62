// Stand-in for PermissionMadeEasy (not the library itself).
package com.somesh.permissionmadeeasy.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;

import com.somesh.permissionmadeeasy.enums.PermissionEnum;
import com.somesh.permissionmadeeasy.intefaces.PermissionCallback;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Asks for the permissions of the chosen groups and reports the granted ones to the listener. The
 * request runs through a headless fragment, so the host activity (a FragmentActivity, which must pass
 * onRequestPermissionsResult on to super) needs no forwarding code.
 */
public class PermissionHelper {

    private static final String FRAGMENT_TAG = "PermissionHelperFragment";

    private final Activity activity;
    private final int requestCode;
    private final PermissionCallback listener;
    private final ArrayList<String> permissions = new ArrayList<>();
    private final String rationalMessage;

    private PermissionHelper(Builder builder) {
        activity = builder.activity;
        requestCode = builder.requestCode;
        listener = builder.listener;
        rationalMessage = builder.rationalMessage;
        for (PermissionEnum group : builder.groups) {
            Collections.addAll(permissions, group.getPermissions());
        }
    }

    public void requestPermissions() {
        boolean allGranted = true;
        boolean showRationale = false;
        for (String permission : permissions) {
            allGranted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (allGranted) {
            listener.onPermissionsGranted(requestCode, new ArrayList<>(permissions));
        } else if (showRationale && rationalMessage != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationalMessage)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            askSystem();
                        }
                    })
                    .show();
        } else {
            askSystem();
        }
    }

    private void askSystem() {
        RequestFragment fragment = new RequestFragment();
        fragment.helper = this;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(permissions.toArray(new String[0]), requestCode);
    }

    /** Receives the system's answer and passes the granted permissions on. */
    public static class RequestFragment extends Fragment {
        PermissionHelper helper;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (helper == null) {
                return;
            }
            ArrayList<String> granted = new ArrayList<>();
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                }
            }
            // Denied permissions are only left out of this list, because the stub's callback has
            // nothing else to report them with. The library reports them through a separate
            // onPermissionsDenied callback.
            helper.listener.onPermissionsGranted(requestCode, granted);
        }
    }

    public static class Builder {
        private Activity activity;
        private int requestCode;
        private PermissionCallback listener;
        private PermissionEnum[] groups = new PermissionEnum[0];
        private String rationalMessage;

        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setListener(PermissionCallback listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPermissionGroups(PermissionEnum... groups) {
            this.groups = groups;
            return this;
        }

        public Builder rationalMessage(String rationalMessage) {
            this.rationalMessage = rationalMessage;
            return this;
        }

        public PermissionHelper build() {
            return new PermissionHelper(this);
        }
    }
}
