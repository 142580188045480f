/*
 * Checks one runtime permission at a time and, when it is missing, asks the hosting Activity to
 * request it under request code 144. The caller must forward its onRequestPermissionsResult to
 * this helper, which then reports grant or denial through the callback, together with the
 * PermissionType remembered from the last request. Only one pending type is kept, so a second
 * request made before the first answer overwrites it.
 */
package com.beldezo.ios.main.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

    public static class Builder {

        private final Context context;
        private PermissionCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCallback(PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        public PermissionHelper build() {
            return new PermissionHelper(this);
        }

    }

    public interface PermissionCallback {
        void onPermissionGranted(String[] permission, PermissionType permissionType);
        void onPermissionDenied(String[] permission, PermissionType permissionType);
    }

    private final Context context;
    private final PermissionCallback callback;

    private PermissionHelper(Builder builder) {
        this.context = builder.context;
        this.callback = builder.callback;
    }

    PermissionType permissionType;

    /**
     * Returns true only when the permission is already held; false means a system request was
     * started and the answer will arrive through the callback. The context must be an Activity,
     * otherwise the cast throws ClassCastException.
     */
    public boolean requestPermission(String permission, PermissionType permissionType) {
        boolean granted = false;
        this.permissionType = permissionType;

        int permissionCheck = ContextCompat.checkSelfPermission(context, permission);

        String[] permissionRequested = new String[]{permission};

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(((Activity) context), permissionRequested, 144);
        } else {
            granted = true;
        }

        return granted;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 144) {
            if (allGranted(grantResults)) {
                callback.onPermissionGranted(permissions, permissionType);
            } else {
                callback.onPermissionDenied(permissions, permissionType);
            }
        }
    }

    /**
     * An empty result array, which the platform delivers when the request is cancelled, counts as
     * denied.
     */
    private boolean allGranted(int[] grantResults) {

        if (grantResults.length >= 1) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

}
