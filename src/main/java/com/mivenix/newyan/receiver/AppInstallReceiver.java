/*
 * Has two separate roles: ApkUpdateService calls toInstallApk after a complete download, and
 * onReceive runs on package-replaced broadcasts to clear the forced flag and the stored APK
 * through ApkUpdateReceiver.startVaildUpdate.
 */
package com.mivenix.newyan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.mivenix.newyan.cache.factory.CacheOptFactory;

import java.io.File;

/**
 * Opens the system installer for a downloaded APK, and clears the pending update once the app
 * has been replaced by it.
 */
public class AppInstallReceiver extends BroadcastReceiver {

    public static void toInstallApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may be the application rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        try {
            // From N on, a file: URI may not leave the app; the FileProvider declared in the
            // manifest (res/xml/file_paths.xml) shares the file instead.
            uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile)
                    : Uri.fromFile(apkFile);
            // Lets the installer read the content URI; the fallback path below adds no grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (IllegalArgumentException e) {
            // getUriForFile throws when the file lies outside the provider's configured paths, and
            // the plain file URI is used then.
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        boolean replaced = Intent.ACTION_MY_PACKAGE_REPLACED.equals(action);
        // PACKAGE_REPLACED fires for any app, so it counts only when the data names this package.
        if (Intent.ACTION_PACKAGE_REPLACED.equals(action) && intent.getData() != null) {
            replaced = context.getPackageName().equals(intent.getData().getSchemeSpecificPart());
        }
        if (replaced) {
            // The new version is in: no forced prompt any more, and its APK is not needed.
            CacheOptFactory.saveForce(context, false);
            ApkUpdateReceiver.startVaildUpdate(context);
        }
    }
}
