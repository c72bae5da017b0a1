/* Stand-in for the JPush SDK's push service entry point: a plain local push service. It keeps its
 * state (initialised, alias, stopped, notification builders) where tests can read it, reaches no
 * server, and offers deliver*() helpers that hand a push Intent to this app's receivers the way
 * the push service would (a package-restricted broadcast with the action and extras). */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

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

    private static volatile Context sContext;
    private static volatile boolean sInitialized;
    private static volatile boolean sDebugMode;
    private static volatile boolean sStopped;
    private static volatile String sAlias;
    private static volatile int sAliasResult = 0;
    private static volatile BasicPushNotificationBuilder sDefaultBuilder;
    private static final Map<Integer, BasicPushNotificationBuilder> sBuilders = new HashMap<>();

    public static void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sInitialized = true;
    }

    /** Statistics hooks of the SDK: nothing to record here. */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * Keeps the alias ("" clears it) and answers the callback on the main thread, as the service
     * does once the server has taken it; the answer code is 0 unless a test set another.
     */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        final int code = sAliasResult;
        if (code == 0) {
            sAlias = alias;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, alias, null);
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

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        sDefaultBuilder = builder;
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
        synchronized (sBuilders) {
            sBuilders.put(id, builder);
        }
    }

    // ---- state readable by tests ----

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static boolean isDebugMode() {
        return sDebugMode;
    }

    /** The alias last set (null when none was ever set, "" when cleared). */
    public static String getAlias() {
        return sAlias;
    }

    public static BasicPushNotificationBuilder getDefaultPushNotificationBuilder() {
        return sDefaultBuilder;
    }

    public static BasicPushNotificationBuilder getPushNotificationBuilder(int id) {
        synchronized (sBuilders) {
            return sBuilders.get(id);
        }
    }

    /** Result code the next setAlias calls answer with (0 = success, e.g. 6002 = timeout). */
    public static void setAliasResult(int code) {
        sAliasResult = code;
    }

    /** Back to the state before init (for tests). */
    public static void reset() {
        sContext = null;
        sInitialized = false;
        sDebugMode = false;
        sStopped = false;
        sAlias = null;
        sAliasResult = 0;
        sDefaultBuilder = null;
        synchronized (sBuilders) {
            sBuilders.clear();
        }
    }

    // ---- delivery, as the push service does it ----

    /**
     * Broadcasts a push Intent with the action and extras to this app's own receivers. Nothing is
     * delivered (false) while the service is not initialised or is stopped.
     */
    public static boolean deliver(Context context, String action, Bundle extras) {
        Context ctx = context != null ? context : sContext;
        if (ctx == null || !sInitialized || sStopped) {
            return false;
        }
        Intent intent = new Intent(action);
        intent.setPackage(ctx.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        ctx.sendBroadcast(intent);
        return true;
    }

    /** A custom message: ACTION_MESSAGE_RECEIVED with EXTRA_MESSAGE and EXTRA_EXTRA (JSON, may be null). */
    public static boolean deliverMessage(Context context, String message, String extrasJson) {
        Bundle b = new Bundle();
        b.putString(EXTRA_MESSAGE, message);
        if (extrasJson != null) {
            b.putString(EXTRA_EXTRA, extrasJson);
        }
        return deliver(context, ACTION_MESSAGE_RECEIVED, b);
    }

    /**
     * A notification: ACTION_NOTIFICATION_RECEIVED, or ACTION_NOTIFICATION_OPENED when the user
     * opened it, with EXTRA_NOTIFICATION_TITLE, EXTRA_ALERT and EXTRA_EXTRA.
     */
    public static boolean deliverNotification(Context context, String title, String alert, String extrasJson,
                                              boolean opened) {
        Bundle b = new Bundle();
        b.putString(EXTRA_NOTIFICATION_TITLE, title);
        b.putString(EXTRA_ALERT, alert);
        if (extrasJson != null) {
            b.putString(EXTRA_EXTRA, extrasJson);
        }
        return deliver(context, opened ? ACTION_NOTIFICATION_OPENED : ACTION_NOTIFICATION_RECEIVED, b);
    }
}
