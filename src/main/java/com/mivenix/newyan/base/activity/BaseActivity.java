/*
 * Base class for the app's activities. On create it registers a connectivity receiver that reports
 * network changes back through WifiStatusChangeListener, adds the activity to AppManager and
 * prepares the double-click exit helper and the permission checker. onDestroy undoes the
 * registration and the AppManager entry. A static count of started activities, shared by all
 * subclasses, broadcasts the app's foreground and background transitions. On resume it reports to
 * Umeng analytics and launches PermissionsActivity if READ_PHONE_STATE is missing. It also offers
 * shared toast helpers and a no-network dialog that links to the Wi-Fi settings.
 */
package com.mivenix.newyan.base.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaeger.library.StatusBarUtil;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.permission.PermissionsActivity;
import com.mivenix.newyan.app.permission.PermissionsChecker;
import com.mivenix.newyan.receiver.WifiStatusBroadcastReceiver;
import com.mivenix.newyan.tools.AppManager;
import com.mivenix.newyan.tools.DoubleClickExitApp;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity implements WifiStatusBroadcastReceiver.WifiStatusChangeListener {

    /**
     * Static, so one Toast field is shared by every activity instance.
     */
    public static Toast mToast;
    public final String CLASSTAG = getClass().getSimpleName();
    protected Handler mHandler = new Handler();
    WifiStatusBroadcastReceiver mWifiStatusBroadcastReceiver = new WifiStatusBroadcastReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The listener is set before registering so that the receiver's callbacks reach this
        // activity. The registration must be balanced by the unregisterReceiver call in onDestroy.
        mWifiStatusBroadcastReceiver.setmWifiStatusChangeListener(this);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mWifiStatusBroadcastReceiver,iFilter);

        mDoubleClickExitApp = new DoubleClickExitApp(getApplicationContext());
        AppManager.getAppManager().addActivity(this);
        // The checker is created here because onResume dereferences it on every resume.
        mPermissionsChecker = new PermissionsChecker(this);
        super.onCreate(savedInstanceState);
    }
    /**
     * 返回是否使用默认状态栏样式
     * @return boolean
     */
    public boolean isStatusBarDefalut(){
        return true;
    }

    /**
     * 设置状态栏等
     */
    public void setStatusBar(){
        // Runs from onStart on every start. Subclasses return false from isStatusBarDefalut to
        // keep their own status bar styling.
        if(isStatusBarDefalut())
            StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary),0);
    }
    public void showToastShort(int resId) {
        if (mToast == null) {
            mToast = new Toast(this);
        }
        mToast.cancel();
        mToast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToastShort(String msg) {
        if (mToast == null) {
            mToast = new Toast(this);
        }
        mToast.cancel();
        mToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(String msg) {
        if (mToast == null) {
            mToast = new Toast(this);
        }
        mToast.cancel();
        mToast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public Activity getContext(){
        return this;
    }

    /**
     * 计数器
     */
    private static int sActiveActivityCount = 0;
    @Override
    protected void onStart() {
        super.onStart();
        // The count rises from 0 to 1 only when the first activity of the app starts. Moving from
        // activity A to activity B calls B.onStart (count 2) before A.onStop (count 1), so no
        // broadcast fires during in-app navigation.
        sActiveActivityCount++;
        if(sActiveActivityCount == 1) {
            sendBroadcast(new Intent("action_enter_foreground"));
        }
        //设置状态栏等
        setStatusBar();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sActiveActivityCount--;
        // Reaching zero means no activity of the app is started, for example after Home is
        // pressed, so the background broadcast fires once.
        if(sActiveActivityCount == 0) {
            sendBroadcast(new Intent("action_enter_background"));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; an activity that skipped onCreate's
        // registration would fail here.
        unregisterReceiver(mWifiStatusBroadcastReceiver);
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onChangeToNoNetwork() {
        // Losing connectivity shows the dialog, and regaining mobile data or Wi-Fi dismisses it if
        // it is showing.
        settingWifi();
    }

    @Override
    public void onChangeToDataNetwork(NetworkInfo netinfo) {
        if(mDialog!=null && mDialog.isShowing())
            mDialog.dismiss();
    }

    @Override
    public void onChangeToWifi(NetworkInfo netinfo) {
        if(mDialog!=null && mDialog.isShowing())
            mDialog.dismiss();
    }

    public DoubleClickExitApp mDoubleClickExitApp;

    private MaterialDialog mDialog;
    public void settingWifi(){
        // The dialog is built lazily once per activity and reused. The isShowing check keeps
        // repeated disconnect events from showing it again while it is open.
        if(mDialog==null)
            mDialog = new MaterialDialog.Builder(this)
                    .title(R.string.pt_warmprompt)
                    .content(getString(R.string.pt_nowifi))
                    .cancelable(true)/*是否可以按返回键取消*/
                    .positiveText(R.string.pt_ok)
                    .negativeText(R.string.pt_cancel)
                    .canceledOnTouchOutside(false)
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull  MaterialDialog dialog,@NonNull  DialogAction which) {
                            // Only the positive button opens the system Wi-Fi settings; the
                            // negative button does nothing beyond closing.
                            if(which == DialogAction.POSITIVE){
                                Intent wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                                startActivity(wifiSettingsIntent);
                            }

                        }
                    })
                    .build();
        if(!mDialog.isShowing())
            mDialog.show();
    }

    // 所需的全部权限
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };
    private PermissionsChecker mPermissionsChecker;
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The check runs on every resume, so a permission revoked while the app was in the
        // background triggers the request again.
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            startPermissionsActivity();
        }
    }
    private void startPermissionsActivity() {
        // Request code 0 here is the value onActivityResult matches.
        PermissionsActivity.startActivityForResult(this, 0, PERMISSIONS);
    }


    /**
     * 用户权限处理,
     * 如果权限被拒绝, 则关闭当前页面.
     *
     * @param requestCode  请求码
     * @param resultCode   返回码
     * @param data         返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes from the permission screen leave this activity open.
        if (requestCode == 0 && resultCode == 1) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume so Umeng can measure time on each page.
        MobclickAgent.onPause(this);
    }
}
