/*
 * Handles two push library actions: a custom message becomes a stored alarm plus a local
 * broadcast, and an opened notification launches the app's start screen. Parsing and the
 * event-to-text lookup are static helpers. Empty or malformed messages, and those without a device
 * id, are dropped before anything is stored.
 */
package com.mivenix.newyan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.mivenix.newyan.R;
import com.mivenix.newyan.application.NewYanApplication;
import com.mivenix.newyan.model.MessageInformation;
import com.mivenix.newyan.tools.NM;

/**
 * The app's push receiver. A custom message carries an alarm of a device as JSON
 * ({"deviceId", "event", "time", "geozoneId"}; event 101 shock, 102/103 fence): it is stored
 * unread as a MessageInformation, kept as the latest in NewYanApplication.information, and the
 * screens that show alarms hear of it through the local broadcast ACTION_ALARM. Opening a
 * notification opens the app.
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_ALARM = "com.alarm.broadcast.LOCAL_BROADCAST";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Keeps the lookups below working when the intent has no extras; the message then reads as
        // null and is dropped.
        Bundle bundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        NM.e(this, "onReceive " + action);
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            MessageInformation information = parse(bundle.getString(JPushInterface.EXTRA_MESSAGE));
            if (information == null || TextUtils.isEmpty(information.getDeviceId())) {
                return;
            }
            // Unknown event codes give empty content.
            information.setContent(getContent(context, information.getEvent()));
            information.setIsread(0);
            information.save();
            // Set before the broadcast, so receivers that read the latest alarm on ACTION_ALARM
            // see this one.
            NewYanApplication.information = information;
            // A local broadcast reaches only receivers registered with LocalBroadcastManager in
            // this process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_ALARM));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            // Null when the package has no launcher activity, in which case nothing opens.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
            }
        }
    }

    private static MessageInformation parse(String message) {
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        try {
            // A JSON syntax error yields null; fields absent from the JSON are left unset on the
            // object.
            return JSON.parseObject(message, MessageInformation.class);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String getContent(Context context, int event) {
        switch (event) {
            case 101:
                return context.getString(R.string.event101);
            case 102:
                return context.getString(R.string.event102);
            case 103:
                return context.getString(R.string.event103);
            default:
                return "";
        }
    }
}
