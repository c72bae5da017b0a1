/*
 * Turns connectivity broadcasts into one of three listener calls for the screen that registered
 * it. The current state is read from ConnectivityManager, not from the broadcast's extras.
 */
package com.mivenix.newyan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity changes for one screen: no network, mobile data or Wi-Fi.
 */
public class WifiStatusBroadcastReceiver extends BroadcastReceiver {

    public interface WifiStatusChangeListener {
        void onChangeToNoNetwork();

        void onChangeToDataNetwork(NetworkInfo netinfo);

        void onChangeToWifi(NetworkInfo netinfo);
    }

    WifiStatusChangeListener mWifiStatusChangeListener;

    public void setmWifiStatusChangeListener(WifiStatusChangeListener listener) {
        mWifiStatusChangeListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a listener, or for another action, the broadcast is ignored.
        if (mWifiStatusChangeListener == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing active network and one not yet connected both count as no network.
        if (info == null || !info.isConnected()) {
            mWifiStatusChangeListener.onChangeToNoNetwork();
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            mWifiStatusChangeListener.onChangeToWifi(info);
        } else {
            // Any connected type other than Wi-Fi is reported as data.
            mWifiStatusChangeListener.onChangeToDataNetwork(info);
        }
    }
}
