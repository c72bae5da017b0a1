/*
 * Handles JPush broadcasts for this app. A custom message is parsed from JSON into a
 * MessageInformation, given display text by its event code, and saved to the local database. If
 * the app is running, it then either sends an update broadcast (when the detail screen is on top
 * and accepts the device) or posts a notification. A tap on that notification comes back into this
 * same receiver under the private action "ACTION_NOTIFICATION_OPENED", carrying the real activity
 * intent, so the receiver can act before starting that activity. isForeground and setNoitifacation
 * support both paths, and the NotificationManager is cached in a field.
 */
package com.brarolia.gts.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.welteza.entity.MessageInformation;
import com.welteza.util.AccountUtil;
import com.welteza.util.DatabaseHelper;
import com.welteza.util.DateUtil;
import com.mivenix.newyan.R;
import com.mivenix.newyan.activity.NewyanDetailmenuActivity;
import com.brarolia.gts.activity.MainActivity;
import com.brarolia.gts.util.JpushUtil;
import com.brarolia.gts.util.SystemUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 *
 */
public class MyReceiver extends BroadcastReceiver {
    /**
     * One tag for every log line in this receiver, so its output can be filtered together.
     */
    private static final String TAG = "JPush";

    /**
     * Fetched on the first notification and reused by later notifications from the same receiver
     * instance.
     */
    private NotificationManager manager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The registration, custom-message and rich-push branches read their strings from this
        // bundle; the connection branch reads the intent directly.
        Bundle bundle = intent.getExtras();
        Log.w(TAG, "[MyReceiver]" + intent.getAction());
        // Only one branch runs per broadcast, chosen by comparing the action string.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // The registration ID is only logged here and is not stored.
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            MessageInformation messageInformation = null;
            try {
                // fastjson maps the payload's fields onto MessageInformation; when parsing fails,
                // messageInformation stays null, so nothing is stored, shown or broadcast.
                messageInformation = JSON.parseObject(bundle.getString(JPushInterface.EXTRA_MESSAGE),MessageInformation.class);
            } catch (com.alibaba.fastjson.JSONException e) {
                // not an alarm of this app: a plain-text push is the newyan app's (PushReceiver)
            }
            if(messageInformation!=null){
                // Event codes 101, 102 and 103 replace the payload content with a string resource.
                // Codes 102 and 103 also append the street address and fence radius, so a radius
                // of 200 ends the text with "围栏半径:200米". Any other code keeps the content sent in
                // the payload.
                if(messageInformation.getEvent()==101){
                    messageInformation.setContent(context.getString(R.string.event101));
                }else if(messageInformation.getEvent()==102) {
                    messageInformation.setContent(context.getString(R.string.event102)+",地址:"+messageInformation.getStreetAddress()+",围栏半径:"+messageInformation.getRadius()+"米");
                }else if(messageInformation.getEvent()==103) {
                    messageInformation.setContent(context.getString(R.string.event103) + ",地址:" + messageInformation.getStreetAddress() + ",围栏半径:" + messageInformation.getRadius() + "米");
                }
                // The time string is passed through DateUtil.StringDateToString before storing, so
                // the row holds the reformatted value.
                messageInformation.setTime(DateUtil.StringDateToString(messageInformation.getTime()));
                // Fixed type "alarm" and content type "text", plus the current account id, tag the
                // stored row.
                messageInformation.setType("alarm");
                messageInformation.setContent_type("text");
                messageInformation.setAccountId(AccountUtil.getAccount(context));
                // A new helper is opened for each message and closed right after the insert.
                DatabaseHelper dh = new DatabaseHelper(context);
                dh.insertMessage(messageInformation);
                dh.closeDb();
            }
            //判断应用是否在运行
            if(messageInformation!=null&&SystemUtils.isAppAlive(context,"com.mivenix.newyan")){
                //判断是否是当前页面
                if(isForeground(context,NewyanDetailmenuActivity.class.getName())&&NewyanDetailmenuActivity.setupdate(messageInformation.getDeviceId())){
                    //更新消息
                    context.sendBroadcast(new Intent("NewyanAlarmFragment.update"));
                }else {
                    // Reached only when the message parsed and the app process is alive, and
                    // either the detail screen is not on top or setupdate returned false. When the
                    // app is not alive, neither the broadcast nor this notification happens.
                    setNoitifacation(context,messageInformation);
                }
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED
                .equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED
                .equals(intent.getAction())) {
            // A notification shown by JPush itself was tapped; the app's own notifications arrive
            // under the private action handled further down.
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            // If the detail screen is in front, only the tab is switched through MainActivity's
            // static method. Otherwise the detail activity is started at position 3.
            if (SystemUtils.isAppAlive(context, "com.mivenix.newyan")) {
                if (isForeground(context, NewyanDetailmenuActivity.class.getName())) {
                    MainActivity.OnTabSelected("tab_three");
                }else {
                    Intent mIntent = new Intent(context, NewyanDetailmenuActivity.class);
                    mIntent.putExtra("position", 3);
                    // NEW_TASK is required because a receiver's context is not an activity.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mIntent);
                }
            }else{
                // When the app is not alive, it is started through its package's launcher intent
                // instead of a specific screen.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.mivenix.newyan");
                context.startActivity(launchIntent);
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            // The rich-push callback is only logged.
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())){
            // This is false when the extra is missing.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else if("ACTION_NOTIFICATION_OPENED".equals(intent.getAction())){
            // This is the private action set in setNoitifacation. When the detail screen is on top
            // and isAlarm() is true, the finish broadcast is sent before the new screen is opened.
            if(SystemUtils.isAppAlive(context, "com.mivenix.newyan")&&isForeground(context, NewyanDetailmenuActivity.class.getName())&&NewyanDetailmenuActivity.isAlarm()){
                context.sendBroadcast(new Intent("NewyanAlarmFragment.finish"));
            }
            // realIntent is the detail-activity intent built in setNoitifacation; it already has
            // NEW_TASK, so it can start from this context.
            Intent realIntent = intent.getParcelableExtra("realIntent");
            context.startActivity(realIntent);
        }
    }

    //send msg to MainActivity
    private void processCustomMessage(Context context, Bundle bundle) {
        // Forwards the message only while MainActivity.isForeground is true. The raw extras string
        // is added only when it parses as a JSON object with at least one key; bad JSON drops the
        // extras but still sends the message.
        if (MainActivity.isForeground) {
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            if (!JpushUtil.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    // "{}" parses but has length 0, so it is left out like empty extras.
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras);
                    }
                } catch (JSONException e) {

                }

            }
            context.sendBroadcast(msgIntent);
        }
    }

    /**
     * 判断activity是否在前台
     * @param context
     * @param className
     * @return
     */
    private boolean isForeground(Context context,String className ){

        // A null context or an empty class name returns false without asking the system.
        if(context==null || JpushUtil.isEmpty(className))return false;
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is fetched; its top activity's full class name must equal
        // className exactly.
        List<ActivityManager.RunningTaskInfo>list=am.getRunningTasks(1);

        if(list!=null && list.size()>0){
            ComponentName cpn=list.get(0).topActivity;
            if(className.equals(cpn.getClassName())){
                return true;
            }
        }
        return false;

    }

    /**
     * Builds and posts the alarm notification for one stored message.
     */
    private void setNoitifacation(Context context, MessageInformation messageInformation) {
        // The manager is looked up once and then reused through the field.
        if (manager==null){
            manager = (NotificationManager) context.getSystemService(  Context.NOTIFICATION_SERVICE);
        }
        // The final target is the detail activity at position 3 for the message's device.
        Intent i =new Intent(context, NewyanDetailmenuActivity.class);
        i.putExtra("position", 3);
        i.putExtra("deviceid",messageInformation.getDeviceId());
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The tap is routed through this receiver's private action first, so onReceive can send
        // the finish broadcast before starting realIntent.
        Intent intent = new Intent(context, MyReceiver.class);
        intent.setAction("ACTION_NOTIFICATION_OPENED");
        intent.putExtra("realIntent",i);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, and its extras are replaced by the latest message. Tapping opens the most
        // recent device.
        PendingIntent p = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The device id is the title and the content set in onReceive is the text;
        // getNotification() is the older build call.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setTicker("您有新短消息")
                .setContentTitle(messageInformation.getDeviceId())
                .setContentText(messageInformation.getContent())
                .setContentIntent(p).getNotification();
        // The notification is removed when tapped, and the default vibration and sound are added
        // to it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL; // 设置为自动消失
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        // Fixed id 1, so each new alarm replaces the one already shown instead of stacking.
        manager.notify(1, notification);
    }
}
