/*
 * Base class for activities that handle app updates. If a subclass returns true from
 * isListenerUpdate, it gets an ApkUpdateReceiver whose callbacks (haveUpdate, noUpdate,
 * isDownloadNoInstall) drive the update dialogs, and onResume requests an update check on every
 * resume. Choosing update for an .apk URL registers the ForceUpdateReceiver and starts
 * ApkUpdateService. That receiver's onUpdateStart, onUpdating and onStop callbacks drive a
 * progress dialog and finally unregister it. For a forced update the dialogs cannot be cancelled,
 * and declining or closing exits the app via AppManager. The force flag and download details are
 * persisted through CacheOptFactory.
 */
package com.mivenix.newyan.base.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quatato.newyanmodel.model.ApkUpdateModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.component.MaterialDialogUtil;
import com.mivenix.newyan.component.UpdateView;
import com.mivenix.newyan.receiver.ApkUpdateReceiver;
import com.mivenix.newyan.receiver.AppInstallReceiver;
import com.mivenix.newyan.receiver.ForceUpdateReceiver;
import com.mivenix.newyan.service.ApkUpdateService;
import com.mivenix.newyan.tools.AppManager;
import com.mivenix.newyan.util.AccountUtil;

import java.io.File;

public abstract class HaveNetBaseActivity extends BaseActivity implements ApkUpdateReceiver.ApkUpdate,
        ForceUpdateReceiver.ForceUpdateListener {
    ApkUpdateReceiver mApkUpdateReceiver;
    MaterialDialog mDownloadingDialog;
    ForceUpdateReceiver mForceUpdateReceiver;
    Dialog mUpdateDialog;
    /**
     * Static, so it is loaded from R.array.er_code on the first onCreate and then shared by all
     * instances.
     */
    public static String[] ERROR_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The update receiver exists only for subclasses that opt in through isListenerUpdate.
        if (isListenerUpdate()) {
            mApkUpdateReceiver = new ApkUpdateReceiver();
            mApkUpdateReceiver.setApkUpdate(this);
            ApkUpdateReceiver.registerApkUpdateReceiver(this, mApkUpdateReceiver);
        }
        if (checkLogin()) {
//験证登陆
        }
        if (ERROR_CODE == null) {
            ERROR_CODE = getResources().getStringArray(R.array.er_code);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Defaults to false; subclasses override it to receive update callbacks.
     */
    protected boolean isListenerUpdate() {
        return false;
    }

    /**
     * 检测登陆
     *
     * @return
     */
    protected boolean checkLogin() {
        return AccountUtil.isLoginin();
    }

    @Override
    public void isDownloadNoInstall(final String version, final String path, final boolean isforce) {
        MaterialDialogUtil.getMaterialDialog(getContext())
                .title(R.string.pt_checkupdate)
                .content(String.format(getString(R.string.pt_downloadedisinstall), version))
                .positiveText(R.string.pt_install)
                .negativeText(R.string.pt_cancel)
                .cancelable(!isforce)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // If the file exists, the force flag is saved before handing the APK to
                        // the installer. If the file is gone, a toast appears and a forced update
                        // exits the app, because it cannot continue without the update.
                        if (which.equals(DialogAction.POSITIVE)) {
                            final File installFile = new File(path);
                            if (installFile.exists()) {
                                CacheOptFactory.saveForce(getApplicationContext(), isforce);
                                AppInstallReceiver.toInstallApk(getContext(), installFile);
                            } else {
                                showToastShort(R.string.pt_installfileisdelete);
                                if (isforce) {
                                    AppManager.getAppManager().AppExit(getContext());
                                }
                            }
                        } else if (which.equals(DialogAction.NEGATIVE)) {
                            // Declining a forced update exits the app; declining an optional one
                            // only closes the dialog.
                            dialog.dismiss();
                            if (isforce) {
                                AppManager.getAppManager().AppExit(getContext());
                            }
                        }
                    }
                }).show();
    }

    @Override
    public void haveUpdate(ApkUpdateModel apkUpdate, boolean isforce) {
        updateShow(apkUpdate, isforce);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the installer or from settings, so a
        // pending forced update is offered again.
        ApkUpdateReceiver.startVaildUpdate(getContext());
    }

    @Override
    public void noUpdate() {
        // Clears the persisted force flag so a stale forced state does not outlive a check that
        // found nothing.
        CacheOptFactory.saveForce(getApplicationContext(), false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApkUpdateReceiver.unregisterApkUpdateReceiver(this, mApkUpdateReceiver);
    }

    /**
     * @param apkUpdateModel <br>
     * @param isforce        是否强制下载<br>
     * @Description 显示对话框<br>
     */
    public void updateShow(final ApkUpdateModel apkUpdateModel, final boolean isforce) {

        // The force flag, version, URL and auto-check marker are persisted before the dialog
        // appears, so they survive even if the user leaves without choosing.
        CacheOptFactory.saveForce(getApplicationContext(), isforce);
        CacheOptFactory.saveDownloadUpdateData(getApplicationContext(), apkUpdateModel.getVersion(),
                apkUpdateModel.getUrl());
        String version = String.format(getString(R.string.update_version),
                apkUpdateModel.getVersion());
        CacheOptFactory.saveAutoCheckUpdate(getContext());
        // Each call creates a new Dialog and replaces the previous reference.
        mUpdateDialog = new Dialog(getContext());
        // A forced update cannot be dismissed by touching outside or by Back; only close or update
        // end the dialog.
        mUpdateDialog.setCanceledOnTouchOutside(!isforce);
        mUpdateDialog.setCancelable(!isforce);
        mUpdateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 0x00000000 is fully transparent ARGB, so only UpdateView's own drawing is visible.
        mUpdateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        mUpdateDialog.setContentView(new UpdateView(getContext(), version,
                new UpdateView.OnOptClick() {

                    @Override
                    public void close() {
                        mUpdateDialog.dismiss();
                        if (isforce) {
                            AppManager.getAppManager().AppExit(getContext());
                        }
                    }

                    @Override
                    public void update() {
                        // The URL passes if ".apk" appears anywhere in it. For example
                        // ".../app.apk?v=2" gives an index above -1 and downloads, while
                        // ".../download" gives -1 and shows the error toast.
                        if (apkUpdateModel.getUrl().indexOf(".apk") > -1) {// 判断URL是否为apk
                            if (isforce) {
                                // Created lazily and reused for later forced updates in this
                                // activity.
                                if (mForceUpdateReceiver == null) {
                                    mForceUpdateReceiver = new ForceUpdateReceiver();
                                    mForceUpdateReceiver
                                            .setForceUpdateListener(HaveNetBaseActivity.this);
                                }
                            }
                            ForceUpdateReceiver
                                    .registerForceUpdateReceiver(getContext(), mForceUpdateReceiver);
                            ApkUpdateService.startDownLoadService(getContext(), apkUpdateModel,
                                    "/Mivenix/Newyan/Update/Apk");

                        } else {
                            showToastShort(R.string.er_downloadurl);
                        }
                        // The dialog is dismissed in both branches, whether or not a download
                        // started.
                        mUpdateDialog.dismiss();
                    }
                }));
        mUpdateDialog.show();
    }

    @Override
    public void onStop(boolean isSucces) {
        // Despite the name, this is the ForceUpdateReceiver callback taking a boolean, not the
        // lifecycle onStop(), which BaseActivity handles.
        if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
            mDownloadingDialog.dismiss();
        }
        ForceUpdateReceiver.unregisterForceUpdateReceiver(getContext(), mForceUpdateReceiver);
    }

    @Override
    public void onUpdateStart() {
        // Built once and reused, and not cancelable, so the user cannot hide it while the download
        // runs.
        if (mDownloadingDialog == null) {
            mDownloadingDialog = new MaterialDialog.Builder(this)
                    .title(R.string.pt_apdownloading)
                    .content(R.string.pt_waiting)
                    .progress(false, 100, false)
                    .cancelable(false)
                    .build();
            mDownloadingDialog.getProgressBar().setMax(100);
        }
        // Resets to 0 on every start, so a repeated download begins from an empty bar.
        mDownloadingDialog.setProgress(0);
        mDownloadingDialog.show();
    }

    @Override
    public void onUpdating(int udcount) {
        // Relies on onUpdateStart having created the dialog first. With the maximum set to 100, a
        // udcount of 50 shows half progress.
        mDownloadingDialog.setProgress(udcount);
    }
}
