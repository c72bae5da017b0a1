/*
 * Carries update-check results from the check service to a screen's listener as a package-local
 * broadcast. The sending side is static: startApkUpdateReceiver puts the model under "DATA",
 * sendNoUpdate sends none, and onReceive tells the two apart by that extra. A screen creates an
 * instance, sets its ApkUpdate, then registers it and unregisters it when done. onReceive chooses
 * between an offer and an install prompt by whether the APK for that version already sits in
 * APK_DIR. ApkUpdateService writes that file and startVaildUpdate clears it.
 */
package com.mivenix.newyan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quatato.newyanmodel.model.ApkUpdateModel;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.service.ApkUpdateService;
import com.mivenix.newyan.tools.TelephonyFactory;

import java.io.File;

/**
 * Carries an update check's outcome to the screen that listens (HaveNetBaseActivity): a newer
 * version to offer, one already downloaded and waiting to be installed, or no update.
 */
public class ApkUpdateReceiver extends BroadcastReceiver {
    public static final String ACTION_APK_UPDATE = "com.mivenix.newyan.receiver.ACTION_APK_UPDATE";

    public interface ApkUpdate {
        void isDownloadNoInstall(String version, String path, boolean isforce);

        void haveUpdate(ApkUpdateModel apkUpdate, boolean isforce);

        void noUpdate();
    }

    /**
     * Null until setApkUpdate; while null, received broadcasts are dropped.
     */
    ApkUpdate mApkUpdate;

    public void setApkUpdate(ApkUpdate apkUpdate) {
        mApkUpdate = apkUpdate;
    }

    public static void registerApkUpdateReceiver(Context context, ApkUpdateReceiver receiver) {
        if (receiver != null) {
            context.registerReceiver(receiver, new IntentFilter(ACTION_APK_UPDATE));
        }
    }

    /**
     * Accepts null and a receiver that was never registered.
     */
    public static void unregisterApkUpdateReceiver(Context context, ApkUpdateReceiver receiver) {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // not registered
            }
        }
    }

    /**
     * Offers apkUpdateModel (a version newer than the installed one) to the listening screen.
     */
    public static void startApkUpdateReceiver(Context context, ApkUpdateModel apkUpdateModel) {
        Intent intent = new Intent(ACTION_APK_UPDATE);
        // Limits delivery to this app's own receivers.
        intent.setPackage(context.getPackageName());
        intent.putExtra("DATA", apkUpdateModel);
        context.sendBroadcast(intent);
    }

    /**
     * Tells the listening screen that the server has nothing newer.
     */
    public static void sendNoUpdate(Context context) {
        Intent intent = new Intent(ACTION_APK_UPDATE);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Checks the saved update against the installed version: once the installed version has
     * reached it, the forced flag is cleared and the downloaded APK removed.
     */
    public static void startVaildUpdate(Context context) {
        String version = CacheOptFactory.getDownloadUpdateVersion(context);
        // A positive compareVersion means the given version is newer than the installed one, so
        // zero or less means the install has caught up; an empty saved version leaves the flag and
        // the file as they are.
        if (!TextUtils.isEmpty(version) && TelephonyFactory.compareVersion(context, version) <= 0) {
            CacheOptFactory.saveForce(context, false);
            File apk = ApkUpdateService.getApkFile(ApkUpdateService.APK_DIR, version);
            if (apk.exists()) {
                apk.delete();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mApkUpdate == null) {
            return;
        }
        // sendNoUpdate puts no "DATA" extra, so null here means there is no update.
        ApkUpdateModel model = (ApkUpdateModel) intent.getSerializableExtra("DATA");
        if (model == null) {
            mApkUpdate.noUpdate();
            return;
        }
        // Only a force value of exactly 1 makes the update forced; null or any other value counts
        // as optional.
        boolean isforce = Integer.valueOf(1).equals(model.getForceUpdate());
        File apk = ApkUpdateService.getApkFile(ApkUpdateService.APK_DIR, model.getVersion());
        // The service renames the file only after a complete download, so an existing file is
        // ready to install.
        if (apk.exists()) {
            mApkUpdate.isDownloadNoInstall(model.getVersion(), apk.getAbsolutePath(), isforce);
        } else {
            mApkUpdate.haveUpdate(model, isforce);
        }
    }
}
