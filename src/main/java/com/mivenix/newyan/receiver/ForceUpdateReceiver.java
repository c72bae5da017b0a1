/*
 * Carries a download's progress from ApkUpdateService to one listening screen as a package-local
 * broadcast holding a STATE code and its values. The static send methods build the broadcasts. A
 * screen sets its listener, registers the receiver for the length of the download and unregisters
 * it afterwards. The service sends one start, any number of percents, then one stop.
 */
package com.mivenix.newyan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Progress of the APK download (ApkUpdateService) for the screen that shows it: start, percent,
 * end with success or failure.
 */
public class ForceUpdateReceiver extends BroadcastReceiver {
    public static final String ACTION_FORCE_UPDATE = "com.mivenix.newyan.receiver.ACTION_FORCE_UPDATE";
    static final int STATE_START = 0;
    static final int STATE_UPDATING = 1;
    static final int STATE_STOP = 2;

    public interface ForceUpdateListener {
        void onUpdateStart();

        void onUpdating(int udcount);

        void onStop(boolean isSucces);
    }

    /**
     * Null until set; while null, every progress broadcast is ignored.
     */
    ForceUpdateListener mForceUpdateListener;

    public void setForceUpdateListener(ForceUpdateListener listener) {
        mForceUpdateListener = listener;
    }

    /**
     * Accepts null: an optional update downloads without a progress dialog.
     */
    public static void registerForceUpdateReceiver(Context context, ForceUpdateReceiver receiver) {
        if (receiver != null) {
            context.registerReceiver(receiver, new IntentFilter(ACTION_FORCE_UPDATE));
        }
    }

    public static void unregisterForceUpdateReceiver(Context context, ForceUpdateReceiver receiver) {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // not registered
            }
        }
    }

    public static void sendUpdateStart(Context context) {
        send(context, STATE_START, 0, false);
    }

    public static void sendUpdating(Context context, int percent) {
        send(context, STATE_UPDATING, percent, false);
    }

    public static void sendUpdateStop(Context context, boolean isSuccess) {
        // A successful stop carries COUNT 100 and a failed one 0, but the listener sees only the
        // success flag.
        send(context, STATE_STOP, isSuccess ? 100 : 0, isSuccess);
    }

    private static void send(Context context, int state, int count, boolean success) {
        Intent intent = new Intent(ACTION_FORCE_UPDATE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("STATE", state);
        intent.putExtra("COUNT", count);
        // Every state carries all three extras, so onReceive reads them without checks.
        intent.putExtra("SUCCESS", success);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mForceUpdateListener == null) {
            return;
        }
        // The default of -1 for a missing STATE matches no case, so such a broadcast does nothing.
        switch (intent.getIntExtra("STATE", -1)) {
            case STATE_START:
                mForceUpdateListener.onUpdateStart();
                break;
            case STATE_UPDATING:
                mForceUpdateListener.onUpdating(intent.getIntExtra("COUNT", 0));
                break;
            case STATE_STOP:
                mForceUpdateListener.onStop(intent.getBooleanExtra("SUCCESS", false));
                break;
        }
    }
}
