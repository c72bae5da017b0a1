/*
 * Routes call broadcasts either to a screen's CallManage or, when no screen manages calls,
 * straight to ToCallActivity. Screens create instances, set their manager (which also records them
 * in a weak static set) and register them; a manifest-declared instance has no manager. Both kinds
 * get the same broadcast, so the managerless one checks that set first and a call is not handled
 * twice.
 */
package com.mivenix.newyan.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivenix.newyan.app.lap.activity.ToCallActivity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Video call signals of the Lp app: "COM.MIVENIX.NEWYAN.RECEIVER.CALL" starts a call with a
 * device, "CLOSE" tells the call screens that the other side hung up.
 */
public class CallReceiver extends BroadcastReceiver {
    public static final String ACTION_CALL = "COM.MIVENIX.NEWYAN.RECEIVER.CALL";
    public static final String ACTION_CLOSE = "CLOSE";

    public interface CallManage {
        void call(String deviceid, String showname, boolean iscall);

        void closeCall(String deviceid);
    }

    CallManage mCallManage;

    /** Receivers that a screen registered with its manager (the manifest's instance has none). */
    private static final Set<CallReceiver> sManaged = Collections.newSetFromMap(new WeakHashMap<CallReceiver, Boolean>());

    public void setmCallManage(CallManage callManage) {
        mCallManage = callManage;
        sManaged.add(this);
    }

    /** Whether a live screen of this app manages calls: it then gets the same broadcast. */
    private static boolean managedByScreen(Context context) {
        // Iterates a copy, since the weak set can lose entries while the loop runs.
        for (CallReceiver r : sManaged.toArray(new CallReceiver[0])) {
            if (r.mCallManage instanceof Activity) {
                Activity a = (Activity) r.mCallManage;
                // A finishing screen no longer counts, and only screens of the same application
                // object as this receiver's context are considered.
                if (!a.isFinishing() && a.getApplication() == context.getApplicationContext()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Calls a device from this phone.
     */
    public static void call(Context context, String deviceId, String showName) {
        Intent intent = new Intent(ACTION_CALL);
        intent.setPackage(context.getPackageName());
        intent.putExtra("DATA", deviceId);
        intent.putExtra("SHOWNAME", showName);
        // A broadcast without this extra reads as false in onReceive.
        intent.putExtra("ISCALL", true);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String deviceId = intent.getStringExtra("DATA");
        if (ACTION_CALL.equals(intent.getAction())) {
            String showName = intent.getStringExtra("SHOWNAME");
            boolean isCall = intent.getBooleanExtra("ISCALL", false);
            if (mCallManage != null) {
                mCallManage.call(deviceId, showName, isCall);
            } else if (!managedByScreen(context)) {
                // No screen manages calls: open the call screen directly.
                Intent callIntent = new Intent(context, ToCallActivity.class);
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                callIntent.putExtra("DATA", deviceId);
                callIntent.putExtra("SHOWNAME", showName);
                callIntent.putExtra("ISCALL", isCall);
                context.startActivity(callIntent);
            }
        } else if (ACTION_CLOSE.equals(intent.getAction()) && mCallManage != null) {
            // A receiver without a manager ignores CLOSE.
            mCallManage.closeCall(deviceId);
        }
    }
}
