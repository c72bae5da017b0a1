/* Stand-in for the JPush SDK's push service entry point: a plain local push service. It reaches
 * no server; deliverMessage() and deliverNotification() hand a push Intent to this app's receivers
 * the way the push service would (a package-restricted broadcast with the action and extras). */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static volatile boolean sInitialized;
    private static volatile boolean sStopped;

    /**
     * No effect in this stub; JPush switches its debug logging.
     */
    public static void setDebugMode(boolean debug) {
    }

    /**
     * Only sets a flag; JPush's init also starts its service and registers with the server.
     */
    public static void init(Context context) {
        sInitialized = true;
    }

    /** Statistics hooks of the SDK: nothing to record here. */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** Answers the callback with success (0) on the main thread, as the service does once the server has taken the alias. */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        if (callback != null) {
            // Nothing is sent and no error code ever comes back, unlike JPush, which can report
            // failures.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, null);
                }
            });
        }
    }

    public static void stopPush(Context context) {
        sStopped = true;
    }

    public static void resumePush(Context context) {
        sStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return sStopped;
    }

    /**
     * Ignored here, so notifications never take this look; JPush builds them with it.
     */
    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
    }

    /**
     * Ignored here as well; JPush keeps the builder under this id.
     */
    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
    }

    // ---- delivery, as the push service does it ----

    /**
     * A custom message: broadcasts ACTION_MESSAGE_RECEIVED with EXTRA_MESSAGE and EXTRA_EXTRA (JSON,
     * may be null) to this app's own receivers. Nothing is delivered (false) while the service is
     * not initialised or is stopped.
     */
    public static boolean deliverMessage(Context context, String message, String extrasJson) {
        return deliver(context, new Intent(ACTION_MESSAGE_RECEIVED).putExtra(EXTRA_MESSAGE, message), extrasJson);
    }

    /**
     * A notification: ACTION_NOTIFICATION_RECEIVED, or ACTION_NOTIFICATION_OPENED when the user
     * opened it, with EXTRA_NOTIFICATION_TITLE, EXTRA_ALERT and EXTRA_EXTRA.
     */
    public static boolean deliverNotification(Context context, String title, String alert, String extrasJson,
                                              boolean opened) {
        return deliver(context, new Intent(opened ? ACTION_NOTIFICATION_OPENED : ACTION_NOTIFICATION_RECEIVED)
                .putExtra(EXTRA_NOTIFICATION_TITLE, title).putExtra(EXTRA_ALERT, alert), extrasJson);
    }

    private static boolean deliver(Context context, Intent intent, String extrasJson) {
        if (!sInitialized || sStopped) {
            return false;
        }
        intent.setPackage(context.getPackageName());
        if (extrasJson != null) {
            intent.putExtra(EXTRA_EXTRA, extrasJson);
        }
        context.sendBroadcast(intent);
        return true;
    }
}
