/*
 * isAppAlive walks the running processes reported by ActivityManager and matches the package
 * against each process name and each package hosted in that process.
 */
package com.brarolia.gts.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Process checks for the push receiver.
 */
public class SystemUtils {

    /**
     * True when a running process of the given package exists, i.e. the app is alive.
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or a null process list both give false, i.e. the app is
        // treated as not running.
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager
                .getRunningAppProcesses();
        if (processInfos == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (packageName.equals(info.processName)) {
                return true;
            }
            // Checking pkgList also finds a process whose name differs from the package, e.g. one
            // named with a ":push" suffix.
            if (info.pkgList != null) {
                for (String pkg : info.pkgList) {
                    if (packageName.equals(pkg)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
