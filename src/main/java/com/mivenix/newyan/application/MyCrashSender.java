/*
 * Uploads each ACRA crash report through HttpMethods. send reads the report's stack trace and adds
 * the device model, the current time in milliseconds, the package name and the version name. It
 * then calls crashCollection with a callback. The callback's success and error overrides call
 * NM.e, and both error hooks return true.
 */
package com.mivenix.newyan.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.mivenix.newyan.network.HttpMethods;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.NM;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

/**
 * 将捕获的异常信息发送给服务器.
 */

public class MyCrashSender implements ReportSender {
    @Override
    public void send(@NonNull Context context, @NonNull CrashReportData errorContent) throws ReportSenderException {
        Log.e("aaaaaaa",errorContent.toString());
        // Only the stack trace field goes into the upload. The whole report is written to the
        // Android log just above.
        String reportResult = errorContent.get(ReportField.STACK_TRACE);

        String model = Build.MODEL;
        long timetamp = System.currentTimeMillis();
        String pkName = context.getPackageName();
        String versionName = null;
        SubscriberCallBack mSubscriberCallBack = new SubscriberCallBack(context,false) {
            @Override
            public void onRequestSusses(Object result) {
                NM.e("aaaa","上传成功");
                super.onRequestSusses(result);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public boolean isSelfDealError(int errorcode) {
                NM.e("aaaa","上传失败");
                return true;
            }

            @Override
            public boolean isSelfDealNetError() {
                return true;
            }
        };
        // If the package lookup fails, its stack trace is printed and versionName stays null. The
        // upload still runs.
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(pkName, 0);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HttpMethods.getInstance().crashCollection(mSubscriberCallBack,model,timetamp,reportResult,pkName,versionName);
    }
}
