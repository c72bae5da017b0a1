/* Stand-in for the JPush SDK's notification builder: the look a pushed notification should take;
 * the stand-in push service shows no notification. */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    /** Free-form value handed back with the builder. */
    public String developerArg0;

    public BasicPushNotificationBuilder(Context context) {
    }
}
