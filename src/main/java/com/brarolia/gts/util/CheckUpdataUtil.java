/*
 * isUpdate fetches a VersionDto on a new thread, then moves to the activity's main thread to
 * compare it with the installed versionCode. It then shows either a dialog or a toast. Accepting
 * the dialog starts UpdateService with the server's url, which does the download; declining does
 * nothing.
 */
package com.brarolia.gts.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.brarolia.gts.dto.VersionDto;
import com.brarolia.gts.service.AccountService;
import com.brarolia.gts.service.UpdateService;

/**
 * Update check: asks the server for the newest build and, when it is newer than this one, offers
 * to download it (UpdateService).
 */
public class CheckUpdataUtil {

    /**
     * Runs the check off the main thread and answers on the activity: an update dialog, or a toast
     * when this build is the newest or the server cannot be reached.
     */
    public static void isUpdate(final Activity activity) {
        // checkVersion runs off the main thread. Any exception it throws leaves dto null, which
        // leads to the failure toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                VersionDto dto = null;
                try {
                    dto = AccountService.checkVersion();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final VersionDto version = dto;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have closed while the request ran; no toast or dialog
                        // is shown for it then.
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (version == null) {
                            ToastUtil.show(activity, "检查更新失败，请检查网络连接");
                        } else if (version.getVersion() > localVersion(activity) && version.getUrl() != null) {
                            // The comparison is strictly greater, so an equal server version gives
                            // the up-to-date toast. An unreadable installed versionCode counts as
                            // 0, so any positive server version offers the update.
                            showUpdateDialog(activity, version);
                        } else {
                            ToastUtil.show(activity, "当前已是最新版本");
                        }
                    }
                });
            }
        }).start();
    }

    /** versionCode of the installed build; 0 when it cannot be read. */
    private static int localVersion(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static void showUpdateDialog(final Activity activity, final VersionDto version) {
        // Without a versionName the title shows the number, e.g. 42 as "42".
        String name = version.getVersionName() == null ? String.valueOf(version.getVersion()) : version.getVersionName();
        String message = version.getDescription() == null ? "" : version.getDescription();
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + name)
                .setMessage(message)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passing the url in the intent makes UpdateService discard any earlier
                        // partial download and start this one fresh.
                        activity.startService(new Intent(activity, UpdateService.class)
                                .setAction(UpdateService.ACTION_UPDATE)
                                .putExtra(UpdateService.EXTRA_URL, version.getUrl()));
                        ToastUtil.show(activity, "正在后台下载新版本");
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
