/*
 * Report sender factory that gives ACRA a new MyCrashSender on every create call. The context and
 * configuration arguments are not used.
 */
package com.mivenix.newyan.application;

import android.content.Context;
import android.support.annotation.NonNull;

import org.acra.config.ACRAConfiguration;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderFactory;

public class MySenderFactory implements ReportSenderFactory {
    @NonNull
    @Override
    public ReportSender create(@NonNull Context context, @NonNull ACRAConfiguration config) {
        return new MyCrashSender();
    }
}
