/*
 * Builds a three-tab bottom navigation screen, runs the app update logic at start, listens for
 * call broadcasts and re-checks the saved login when the network changes. onCreate makes this
 * activity the CallReceiver's CallManage, registers the receiver, loads the tab labels, requests
 * storage permissions and runs the update logic. It calls initView only after that, because
 * initView reads the labels. Call broadcasts end up in call(), which opens ToCallActivity, and
 * onDestroy unregisters the receiver. Both network change callbacks from the base class lead to
 * verifyLoginAccount, which logs in again with the cached account and opens the login screen on a
 * reported error.
 */
package com.mivenix.newyan.app;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.quatato.newyanmodel.model.Account;
import com.quatato.newyanmodel.model.ApkUpdateModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.account.LPersonFragment;
import com.mivenix.newyan.app.account.activity.LpLoginActivity;
import com.mivenix.newyan.app.device.fragment.LapCustomerService;
import com.mivenix.newyan.app.lap.LapDevicesFragment;
import com.mivenix.newyan.app.lap.activity.ToCallActivity;
import com.mivenix.newyan.app.network.LSubscriberCallBack;
import com.mivenix.newyan.base.activity.BaseMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.receiver.ApkUpdateReceiver;
import com.mivenix.newyan.receiver.CallReceiver;
import com.mivenix.newyan.service.ApkUpdateService;
import com.mivenix.newyan.service.CheckUpdateService;
import com.mivenix.newyan.util.LpAccountUtil;

import java.util.ArrayList;
import java.util.List;

public class LpMainActivity extends BaseMainActivity implements CallReceiver.CallManage {
    private FragmentTabHost mTabHost;
    private LayoutInflater mLayoutInflater;
    /**
     * Fragments, icons and labels are parallel arrays, so index i of each describes the same tab;
     * all three must keep the same order, and the label array needs at least as many entries as
     * there are fragments.
     */
    private Class mFragmentArray[] = {LapDevicesFragment.class, LapCustomerService.class,
            LPersonFragment.class};
    private int mImageArray[] = {R.drawable.lp_device_state, R.drawable.lp_media_state, R.drawable.lp_person_state};
    private String[] mTextArray;
    /**
     * Index of the selected tab; the tab change listener sets it from the tab tag.
     */
    private int position = 0;
    private FragmentManager mFragmentManager;
    List<View> mTabItemViews = new ArrayList<>();
    /**
     * Registered in onCreate and unregistered in onDestroy, so each registration has a matching
     * removal.
     */
    CallReceiver mCallReceiver = new CallReceiver();

    @Override
    public String getTitleData() {
        return getString(R.string.app_name);
    }

    public void initView() {
        mLayoutInflater = LayoutInflater.from(this);
        mFragmentManager = getSupportFragmentManager();
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before addTab; tab fragments are placed in the device_real_tabcontent
        // container.
        mTabHost.setup(this, mFragmentManager, R.id.device_real_tabcontent);

        int count = mFragmentArray.length;

        for (int i = 0; i < count; i++) {
            View view = getTabItemView(i);
            mTabItemViews.add(view);
            // The label also serves as the tab tag, so labels must be distinct for onTabChanged to
            // map a tag back to its index.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextArray[i]).setIndicator(view);
            mTabHost.addTab(tabSpec, mFragmentArray[i], null);
        }
        mTabHost.getTabWidget().setDividerDrawable(null);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Linear search by tag: with labels A, B, C, selecting C sets position to 2. If
                // two labels were equal, the first match would win.
                for (int i = 0; i < mTextArray.length; i++) {
                    if (tabId.equals(mTextArray[i])) {
                        position = i;
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets this activity as the receiver's CallManage before registration, so the handler is
        // in place for the first broadcast.
        mCallReceiver.setmCallManage(this);
        final IntentFilter filter = new IntentFilter();
        // Only broadcasts with this exact action string reach the receiver, so senders must use
        // the same uppercase text.
        filter.addAction("COM.MIVENIX.NEWYAN.RECEIVER.CALL");
        registerReceiver(mCallReceiver, filter);

        if ("LOCAL".equals("LPAD")) {
            mTextArray = getResources().getStringArray(R.array.ip_bottom);
        } else {
            mTextArray = getResources().getStringArray(R.array.bootom_nav);
        }

        // Request code 1 is the one onRequestPermissionsResult handles; write permission is listed
        // first because only the first result is examined.
        ActivityCompat.requestPermissions(LpMainActivity.this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

        // A stored force flag means the cached version and URL are passed to ApkUpdateReceiver as
        // a forced update, and no new check is scheduled.
        boolean isForce = CacheOptFactory.getForce(getContext());
        if (!isForce) {
            // An automatic check starts only if the stored setting asks for one and
            // ApkUpdateService reports no update in progress.
            if (CacheOptFactory.needAutoCheckUpdate(getContext()) && !ApkUpdateService.isUpdata) {
                //实现在用户自动更新的时候不在重新定时检测自动更新
                CheckUpdateService.startActionCheckUpdata(getContext());
            }
        } else {
            String dVersion = CacheOptFactory.getDownloadUpdateVersion(getContext());
            String downloadPath = CacheOptFactory.getDownloadUpdateUrl(getContext());
            // If either cached value is empty, no update is started.
            if (!TextUtils.isEmpty(dVersion) && !TextUtils.isEmpty(downloadPath)) {
                ApkUpdateModel apkUpdateModel = new ApkUpdateModel();
                // The value 1 marks the rebuilt model as a forced update.
                apkUpdateModel.setForceUpdate(1);
                apkUpdateModel.setVersion(dVersion);
                apkUpdateModel.setUrl(downloadPath);
                ApkUpdateReceiver.startApkUpdateReceiver(getApplicationContext(), apkUpdateModel);
            }
        }
        // This call must stay after mTextArray is assigned, because building the tabs reads the
        // labels.
        initView();
    }

    @Override
    protected int getResourcesId() {
        return R.layout.activity_main;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A null or empty result array, which Android can deliver when the request is interrupted,
        // is ignored.
        if (grantResults != null && grantResults.length != 0) {
            switch (requestCode) {
                case 1:
                    // Only grantResults[0], the write storage result, decides the toast; if only
                    // the read permission is denied, no toast is shown.
                    boolean requestAllow = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (!requestAllow) {
                        showToastShort(R.string.pt_nowritepermissions);
                    }
                    break;
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Builds the indicator for one tab, drawing the mImageArray icon above the mTextArray label;
     * index must be valid in both arrays.
     */
    private View getTabItemView(int index) {
        View view;
        if ("LOCAL".equals("LPAD")) {
            view = mLayoutInflater.inflate(R.layout.ip_layout_tabfoot, null);
        } else {
            view = mLayoutInflater.inflate(R.layout.layout_tabfoot, null);
        }
        final TextView textView = (TextView) view.findViewById(R.id.tv_text);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(mImageArray[index]), null, null);
        textView.setText(mTextArray[index]);
        return view;
    }


    @Override
    protected boolean isListenerUpdate() {
        return true;
    }

    /**
     * 完全重写返回事件
     */
    @Override
    public void onBackPressed() {
        // The default back action runs only when mDoubleClickExitApp.onBackKeyDown() returns true;
        // otherwise the press is consumed.
        if (mDoubleClickExitApp.onBackKeyDown()) {
            super.onBackPressed();
        }
    }

    @Override
    public void call(String deviceid, String showname, boolean iscall) {
        Intent intent = new Intent(getContext(), ToCallActivity.class);
        intent.putExtra("DATA", deviceid);
        intent.putExtra("SHOWNAME", showname);
        intent.putExtra("ISCALL", iscall);
        startActivityForResult(intent, 1002);
    }

    @Override
    public void closeCall(String deviceid) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(mCallReceiver);
    }

    @Override
    public void onChangeToDataNetwork(NetworkInfo netinfo) {
        super.onChangeToDataNetwork(netinfo);
        // A change to Wi-Fi and a change to mobile data both re-run the login check.
        verifyLoginAccount();
    }



    @Override
    public void onChangeToWifi(NetworkInfo netinfo) {
        super.onChangeToWifi(netinfo);
        verifyLoginAccount();
    }

    /**
     * Logs in again with the cached account. A successful reply needs no action, and any error
     * code passed to isSelfDealError opens LpLoginActivity.
     */
    public void verifyLoginAccount() {
        Account account = CacheOptFactory.getLoginInfo(this);
        LSubscriberCallBack mLoginSubscriber = new LSubscriberCallBack(this) {
            @Override
            public void onRequestSusses(Object o) {
            }

            @Override
            public boolean isSelfDealNetError() {
                return true;
            }

            @Override
            public boolean isSelfDealError(int errorCode) {
                // Every error code leads to the login screen, whatever its value.
                startActivity(new Intent(LpMainActivity.this, LpLoginActivity.class));
                return true;
            }
        };
        LpAccountUtil.loginInLpad(mLoginSubscriber, account);
    }
}
