/* Stand-in for the JPush SDK's custom-layout notification builder: a layout and the ids of its
 * icon, title and text views. */
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {

    /** Drawable shown in the layout's icon view. */
    public int layoutIconDrawable;

    public CustomPushNotificationBuilder(Context context, int layout, int iconId, int titleId, int contentId) {
        // Layout and view ids are ignored here; JPush builds notifications from them.
        super(context);
    }
}
