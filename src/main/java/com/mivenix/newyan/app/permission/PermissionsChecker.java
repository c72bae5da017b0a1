/*
 * Reports whether at least one of the given runtime permissions is currently denied. It asks
 * ContextCompat about each permission in turn and stops at the first denial.
 */
package com.mivenix.newyan.app.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Tells whether any of a set of runtime permissions is not granted yet.
 */
public class PermissionsChecker {
    private final Context mContext;

    public PermissionsChecker(Context context) {
        // The application context is kept, so the checker never holds on to the activity that
        // created it.
        mContext = context.getApplicationContext();
    }

    /**
     * With no arguments the loop never runs and the answer is false.
     */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
