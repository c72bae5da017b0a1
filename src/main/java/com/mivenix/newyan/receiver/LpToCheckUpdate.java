/*
 * Lets CheckUpdateService run the Lp server's version check through VersionUtil for this app's own
 * package name; the answer goes to the given callback.
 */
package com.mivenix.newyan.receiver;

import android.content.Context;

import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.service.CheckUpdateService;
import com.mivenix.newyan.util.VersionUtil;

/**
 * Update check of the Lp app: asks the Lp server for the latest version of this package.
 */
public class LpToCheckUpdate implements CheckUpdateService.ToCheckUpdate {
    @Override
    public void checkUpdate(Context context, SubscriberCallBack callBack) {
        VersionUtil.checkLpApkUpdate(callBack, context.getPackageName());
    }
}
