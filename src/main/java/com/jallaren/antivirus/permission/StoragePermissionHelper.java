/*
 * Runs the storage permission request and routes its result back to PermissionActivity, always
 * with request code 0. A request reports a grant at once if the permissions are held; otherwise it
 * asks the activity for a rationale, or requests directly. The rationale callback requests again
 * when it proceeds. Results go to the granted, never-ask-again or denied callback.
 */
package com.jallaren.antivirus.permission;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissionutil.PermissionRationale;
import permissionutil.PermissionUtil;

abstract class StoragePermissionHelper {
    /**
     * Write and read storage are requested together, and getStoragePermissions returns this same
     * array.
     */
    private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    static String[] getStoragePermissions() {
        return storagePermissions;
    }

    static void onRequestPermissionsResult(PermissionActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            // Only code 0 is handled, matching every request made here; other codes fall through
            // with no effect.
            case 0:
                if (PermissionUtil.allGranted(grantResults)) {
                    target.onPermissionGranted();
                } else if (!PermissionUtil.shouldShowRationale(target, storagePermissions)) {
                    target.onPermissionNeverAskAgain();
                } else {
                    target.onPermissionDenied();
                }
        }
    }

    static void requestStoragePermission(PermissionActivity target) {
        if (PermissionUtil.hasPermissions(target, storagePermissions)) {
            target.onPermissionGranted();
        } else if (PermissionUtil.shouldShowRationale(target, storagePermissions)) {
            target.showRationale(new RationaleCallback(target));
        } else {
            ActivityCompat.requestPermissions(target, storagePermissions, 0);
        }
    }

    private static final class RationaleCallback implements PermissionRationale {

        /**
         * Holds the activity weakly so a pending callback does not keep it alive; if it has been
         * collected, proceed does nothing.
         */
        private final WeakReference activityRef;

        @Override
        public void proceed() {
            PermissionActivity target = (PermissionActivity) activityRef.get();
            if (target == null) {
                return;
            }

            ActivityCompat.requestPermissions(target, StoragePermissionHelper.getStoragePermissions(), 0);
        }

        private RationaleCallback(PermissionActivity target) {
            activityRef = new WeakReference(target);
        }
    }
}
