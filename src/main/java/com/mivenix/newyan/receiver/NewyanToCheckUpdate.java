/*
 * Lets CheckUpdateService run the app server's version check through VersionUtil for this app's
 * own package name; the answer goes to the given callback.
 */
package com.mivenix.newyan.receiver;

import android.content.Context;

import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.service.CheckUpdateService;
import com.mivenix.newyan.util.VersionUtil;

/**
 * Update check of the newyan app: asks the app server for the latest version of this package.
 */
public class NewyanToCheckUpdate implements CheckUpdateService.ToCheckUpdate {
    @Override
    public void checkUpdate(Context context, SubscriberCallBack callBack) {
        VersionUtil.checkApkUpdate(callBack, context.getPackageName());
    }
}
