/*
 * Asks the system connectivity service for its active network and answers whether the device can
 * use it. A missing context, service or network each ends in false, so callers need no null
 * handling.
 */
package com.mivenix.newyan.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state from the ConnectivityManager.
 */
public class WifiFactory {

    /** True when some network is active and connected. */
    public static boolean isHaveNet(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // An active network may still be connecting, so isConnected is checked as well.
        // getActiveNetworkInfo gives null when no network is active at all.
        return info != null && info.isConnected();
    }
}
