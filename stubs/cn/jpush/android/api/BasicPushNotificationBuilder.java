/* Stand-in for the JPush SDK's notification builder: holds the look a pushed notification should
 * take; the stand-in push service only keeps it so it can be read back. */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    protected final Context context;
    /** Free-form value handed back with the builder. */
    public String developerArg0;

    public BasicPushNotificationBuilder(Context context) {
        this.context = context;
    }
}
