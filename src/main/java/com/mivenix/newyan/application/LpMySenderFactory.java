/*
 * ACRA calls create to get a report sender. Each call returns a new LpMyCrashSender and ignores
 * context and config. LpNewYanApplication names this factory in its crash settings.
 */
package com.mivenix.newyan.application;

import android.content.Context;
import android.support.annotation.NonNull;

import org.acra.config.ACRAConfiguration;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderFactory;

public class LpMySenderFactory implements ReportSenderFactory {
    @NonNull
    @Override
    public ReportSender create(@NonNull Context context, @NonNull ACRAConfiguration config) {
        return new LpMyCrashSender();
    }
}
