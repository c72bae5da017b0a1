/*
 * Runs one update check per start through the static ToCheckUpdate that the application sets,
 * broadcasts the outcome through ApkUpdateReceiver, then stops. With no ToCheckUpdate or another
 * action, the service stops at once and broadcasts nothing.
 */
package com.mivenix.newyan.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.quatato.newyanmodel.model.ApkUpdateModel;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.receiver.ApkUpdateReceiver;
import com.mivenix.newyan.tools.TelephonyFactory;

/**
 * Background update check: asks the server (through the app's ToCheckUpdate) for the latest
 * version and hands a newer one to ApkUpdateReceiver, or reports that there is none. Errors are
 * silent.
 */
public class CheckUpdateService extends Service {
    public static final String ACTION_CHECK_UPDATE = "com.mivenix.newyan.service.action.CHECK_UPDATE";

    /**
     * Which server and package the check asks; set by the application.
     */
    public interface ToCheckUpdate {
        void checkUpdate(Context context, SubscriberCallBack callBack);
    }

    static ToCheckUpdate mToCheckUpdate;

    public static void setmToCheckUpdate(ToCheckUpdate toCheckUpdate) {
        mToCheckUpdate = toCheckUpdate;
    }

    public static void startActionCheckUpdata(Context context) {
        Intent intent = new Intent(context, CheckUpdateService.class);
        intent.setAction(ACTION_CHECK_UPDATE);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || !ACTION_CHECK_UPDATE.equals(intent.getAction()) || mToCheckUpdate == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final Context context = getApplicationContext();
        // The check answers through this callback, and each outcome below stops the service with
        // this start's id.
        mToCheckUpdate.checkUpdate(context, new SubscriberCallBack(context, false) {
            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                ApkUpdateModel apkUpdateModel = (ApkUpdateModel) obj;
                // A positive compareVersion means the server's version is newer than the installed
                // one; a null model, or an equal or older version, reports no update.
                if (apkUpdateModel != null && TelephonyFactory.compareVersion(context, apkUpdateModel.getVersion()) > 0) {
                    ApkUpdateReceiver.startApkUpdateReceiver(context, apkUpdateModel);
                } else {
                    ApkUpdateReceiver.sendNoUpdate(context);
                }
                stopSelf(startId);
            }

            @Override
            public boolean isSelfDealError(int errorcode) {
                stopSelf(startId);
                return true;
            }

            @Override
            public boolean isSelfDealNetError() {
                // Network failures end the check the same way.
                stopSelf(startId);
                return true;
            }
        });
        return START_NOT_STICKY;
    }
}
