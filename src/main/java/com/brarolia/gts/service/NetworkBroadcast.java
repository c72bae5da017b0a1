/*
 * Reacts to a broadcast by checking for an active network. When one exists and MyApplication's
 * isupdata flag is true, it starts UpdateService with the action "update".
 */
package com.brarolia.gts.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brarolia.gts.util.MyApplication;

public class NetworkBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Prints the received action to standard output.
        System.out.println(intent.getAction());
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE );
        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo() is null when there is no network, so nothing starts while
        // offline.
        if (activeInfo != null) {
                System.out.println(""+MyApplication.getInstance().isupdata);
            // The flag is read from the application singleton, so only a true value sends the
            // update start.
            if(MyApplication.getInstance().isupdata)
            context.startService(new Intent(context, UpdateService.class).setAction("update"));
        }
    }
}
