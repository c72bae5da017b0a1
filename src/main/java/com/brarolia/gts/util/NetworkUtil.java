/*
 * networkConnected asks ConnectivityManager for the active network and reports false for a null
 * context, a missing service or no active network.
 */
package com.brarolia.gts.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class NetworkUtil {

    /**
     * True when an active network is connected (or connecting).
     */
    public static boolean networkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that is still connecting counts, so true does not mean traffic already flows.
        return info != null && info.isConnectedOrConnecting();
    }
}
