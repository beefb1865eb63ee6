/*
 * A helper is built for one request, with its activity, its permissions and a listener. request
 * reports granted at once when every permission is already held; otherwise it asks the system for
 * the whole list. The activity must pass the system's answer to onRequestPermissionsResult. There,
 * grantResults is matched to permissions by index, and at most one listener call is made.
 */
package com.android.helper.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for runtime permissions and reports the answer: granted, denied (may ask again), or denied
 * for good (the system no longer shows the prompt).
 */
public class PermissionHelper {

    /**
     * Results that carry any other request code are ignored.
     */
    public static final int REQUEST_CODE = 101;

    public Activity activity;
    public String[] permissions;
    public PermissionListener listener;

    public PermissionHelper(Activity activity, String[] permissions, PermissionListener listener) {
        this.activity = activity;
        this.permissions = permissions;
        this.listener = listener;
    }

    public void request() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Asks for the whole array, not only the missing ones; those already held come
                // back granted.
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                return;
            }
        }
        listener.permissionGranted();
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An empty result means the prompt was dismissed: nothing was granted.
        if (grantResults.length == 0) {
            listener.permissionDenied();
            return;
        }
        // The first denied permission decides the outcome; the ones after it are not checked.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // After a denial, no rationale means the system won't show the prompt again, so
                // this is reported as denied for good.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    listener.permissionDenied();
                } else {
                    listener.permissionForeverDenied();
                }
                return;
            }
        }
        listener.permissionGranted();
    }

    public interface PermissionListener {
        void permissionGranted();

        void permissionDenied();

        void permissionForeverDenied();
    }
}
