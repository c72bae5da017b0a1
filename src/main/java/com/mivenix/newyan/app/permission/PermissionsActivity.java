/*
 * Asks the user for the permissions passed in the intent. Each onResume checks them and requests
 * any that are missing. A full grant finishes with PERMISSIONS_GRANTED. A refusal opens a dialog
 * that either quits with PERMISSIONS_DENIED or opens the app's settings page. isRequireCheck links
 * the result callback to onResume, so a refusal does not trigger an immediate new request. The
 * check runs again when the user comes back from the settings page.
 */
package com.mivenix.newyan.app.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.mivenix.newyan.R;

/**
 * Asks for the permissions passed in the intent. Result PERMISSIONS_GRANTED when all are given,
 * PERMISSIONS_DENIED when the user refuses and quits; a refusal offers the app's settings page
 * first.
 */
public class PermissionsActivity extends AppCompatActivity {
    /**
     * The result codes reach the caller only when it started this page through
     * startActivityForResult.
     */
    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;
    /**
     * Internal request code, separate from the caller's requestCode, and compared in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String EXTRA_PERMISSIONS = "com.mivenix.newyan.permission.extra_permission";

    private PermissionsChecker mChecker;
    // False after a refusal, so the return from the settings page checks again instead of
    // asking at once.
    private boolean isRequireCheck;

    /**
     * requestCode belongs to the caller and comes back in its onActivityResult together with
     * PERMISSIONS_GRANTED or PERMISSIONS_DENIED.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    /**
     * Asks for the permissions without any result going back to the caller.
     */
    public static void startActivity(Activity activity, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launching without the extra throws at once and ends with a crash rather than a result.
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
            throw new RuntimeException("PermissionsActivity needs the permissions to ask for");
        }
        setContentView(R.layout.activity_permissions);
        mChecker = new PermissionsChecker(this);
        isRequireCheck = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a refusal this is false. The onResume that follows the system dialog skips the
        // check once and resets the flag, and the next onResume, for example on return from
        // settings, checks again.
        if (isRequireCheck) {
            String[] permissions = getPermissions();
            if (mChecker.lacksPermissions(permissions)) {
                // Every permission passed in is requested, not only the missing ones.
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
            } else {
                // When everything is already granted at launch, the page finishes right away and
                // shows nothing.
                allPermissionsGranted();
            }
        } else {
            isRequireCheck = true;
        }
    }

    private String[] getPermissions() {
        return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }

    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            isRequireCheck = true;
            allPermissionsGranted();
        } else {
            // Any denial, or a different request code, leads to the dialog with the flag cleared
            // so the next onResume does not ask again at once.
            isRequireCheck = false;
            showMissingPermissionDialog();
        }
    }

    /**
     * A single denial fails the whole set. Camera granted but storage denied, for example, returns
     * false.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private void showMissingPermissionDialog() {
        // setCancelable(false) means back can't dismiss the dialog, so the user has to pick quit
        // or settings.
        new AlertDialog.Builder(this)
                .setTitle(R.string.pt_permission_help)
                .setMessage(R.string.pt_permission_help_text)
                .setCancelable(false)
                .setNegativeButton(R.string.pt_permission_quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(PERMISSIONS_DENIED);
                        finish();
                    }
                })
                .setPositiveButton(R.string.pt_permission_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This page stays open underneath. When the user comes back from settings,
                        // onResume checks again, then finishes or asks again.
                        startAppSettings();
                    }
                })
                .show();
    }

    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI opens this app's own details page in the system settings.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
}
