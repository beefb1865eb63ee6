/*
 * Each subclass supplies its layout and builds itself in initView. onCreate sets the layout first,
 * so initView can look up views. For permissions, askCompactPermissions keeps a PermissionHelper
 * in a field and starts its request. The system's answer then comes back through
 * onRequestPermissionsResult to that helper. showPermissionDialog is the way out when a permission
 * has been denied for good.
 */
package com.android.lovelystatus;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.helper.permission.PermissionHelper;

/**
 * Every screen sets its layout from getLayoutId, then builds itself in initView.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Holds only the latest request; it stays null until askCompactPermissions is called.
     */
    public PermissionHelper permissionHelper;

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initView so the views exist when initView looks them up.
        setContentView(getLayoutId());
        initView(savedInstanceState);
    }

    public void openActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    public void openIntent(Intent intent) {
        startActivity(intent);
    }

    public void askCompactPermissions(String[] permissions, PermissionHelper.PermissionListener listener) {
        permissionHelper = new PermissionHelper(this, permissions, listener);
        permissionHelper.request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without a helper, no request was made here, so the result is ignored.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, grantResults);
        }
    }

    /**
     * For a permission denied for good: only the app's settings page can grant it now.
     */
    public void showPermissionDialog() {
        new AlertDialog.Builder(this, R.style.MyDialogStyle)
                .setMessage("Permission is denied. Please allow it from the app settings.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The package URI opens this app's own details page in system settings.
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
