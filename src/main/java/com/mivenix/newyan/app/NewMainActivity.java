/*
 * Hosts a drawer screen whose content is a MapDeviceFragment and whose left panel is run by
 * LeftView, and registers for push messages under the login id. onCreate connects the drawer
 * toggle to the toolbar and builds LeftView before the fragment, so its device-count listener can
 * be passed on. It then reuses a restored fragment or adds a new one. The toolbar settings button
 * opens a route screen or the side settings screen, depending on the selected device. The title
 * follows the cached selected device and is refreshed in onResume and on fragment callbacks. Alias
 * registration is retried every 30 seconds until it returns code 0, and the update logic runs
 * last.
 */
package com.mivenix.newyan.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jaeger.library.StatusBarUtil;
import com.quatato.newyanmodel.model.ApkUpdateModel;
import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.main.MapDeviceFragment;
import com.mivenix.newyan.app.main.RightActivity;
import com.mivenix.newyan.app.main.left.view.LeftView;
import com.mivenix.newyan.base.activity.BaseMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.receiver.ApkUpdateReceiver;
import com.mivenix.newyan.service.ApkUpdateService;
import com.mivenix.newyan.service.CheckUpdateService;
import com.mivenix.newyan.wheelchair.RouteShowActivity;

import java.util.Set;

public class NewMainActivity extends BaseMainActivity implements MapDeviceFragment.MapDeviceLisenter {
    DrawerLayout mDrawerLayout;
    LeftView mLeftView;
    MapDeviceFragment mMapDeviceFragment;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private View mIB_Setting;
    DeviceModel mDeviceModel;
    /**
     * The same callback instance serves every alias attempt, including delayed retries.
     */
    private TagAliasCallback mTagAliasCallback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActivityCompat.requestPermissions(NewMainActivity.this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        StatusBarUtil.setColorForDrawerLayout(this, mDrawerLayout, getResources().getColor(R.color.colorPrimary), 0);
        // Connects the drawer to the base class's toolbar; syncState makes the indicator match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        View leftView = findViewById(R.id.rl_left);//侧滑
        mLeftView = new LeftView();
        // LeftView must be initialised here, before the fragment setup below, because its
        // device-count listener is handed to the fragment.
        mLeftView.initView(leftView, this);

        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // After recreation the restored fragment is reused, so the container holds only one.
        Fragment restored = mFragmentManager.findFragmentById(R.id.fl_content);
        if (restored instanceof MapDeviceFragment) {
            mMapDeviceFragment = (MapDeviceFragment) restored;
        } else {
            mMapDeviceFragment = new MapDeviceFragment();
            mFragmentTransaction.add(R.id.fl_content, mMapDeviceFragment);
        }
        // Applied to both a reused and a newly created fragment.
        mMapDeviceFragment.setOnChangeDeviceCount(mLeftView.getChangeDeviceCount());
        // commit is asynchronous, so the listener set on the next line is in place before the
        // fragment's lifecycle callbacks run.
        mFragmentTransaction.commit();
        mMapDeviceFragment.setMapDeviceLisenter(this);

        mIB_Setting = mToolbar.findViewById(R.id.ib_setting);
        mIB_Setting.setVisibility(View.VISIBLE);
        mIB_Setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This may be null when no device is selected; the settings screen then lists only
                // the account's orders.
                mDeviceModel = CacheOptFactory.getCacheNowSelectDevice(getContext());
                // Type id 18 opens the route screen; any other type, or no selection, opens
                // RightActivity with the slide transition.
                if (mDeviceModel != null && mDeviceModel.getTypeId() == 18) {
                    startActivity(new Intent(NewMainActivity.this, RouteShowActivity.class));
                } else {
                    Intent intent = new Intent(getContext(), RightActivity.class);
                    startActivityForResult(intent, 1006);
                    // Must come directly after the start call so the custom transition applies to
                    // that launch.
                    in(getContext());//侧边栏进入动画
                }
            }
        });

        // Created before setAlias because retries call setAlias again with this same instance.
        mTagAliasCallback = new JPushTagAliasCallback();
        setAlias();



        // If the force flag is set, the cached version and URL are replayed as a forced update.
        // Otherwise a check starts only when automatic checks are enabled and no update is
        // running.
        boolean isForce = CacheOptFactory.getForce(getContext());
        if (!isForce) {
            if(CacheOptFactory.needAutoCheckUpdate(getContext())&&!ApkUpdateService.isUpdata){
                //实现在用户自动更新的时候不在重新定时检测自动更新
                CheckUpdateService.startActionCheckUpdata(getContext());
            }
        }else{
            String dVersion = CacheOptFactory.getDownloadUpdateVersion(getContext());
            String downloadPath = CacheOptFactory.getDownloadUpdateUrl(getContext());
            // If either cached value is empty, no update is started.
            if (!TextUtils.isEmpty(dVersion)&&!TextUtils.isEmpty(downloadPath)){
                ApkUpdateModel apkUpdateModel = new ApkUpdateModel();
                apkUpdateModel.setForceUpdate(1);
                apkUpdateModel.setVersion(dVersion);
                apkUpdateModel.setUrl(downloadPath);
                ApkUpdateReceiver.startApkUpdateReceiver(getApplicationContext(),apkUpdateModel);
            }
        }
    }

    /**
     * Replaces the next activity transition with the anim_transfor_in and anim_transfor_out pair;
     * call it right after startActivity or finish.
     */
    public static void in(Activity activity) {
        activity.overridePendingTransition(R.anim.anim_transfor_in, R.anim.anim_transfor_out);
    }

    /**
     * Works like in, but uses the anim_transfor_*_l animation pair.
     */
    public static void out(Activity activity) {
        activity.overridePendingTransition(R.anim.anim_transfor_in_l, R.anim.anim_transfor_out_l);
    }

    @Override
    protected int getResourcesId() {
        return R.layout.activity_new_main;
    }

    @Override
    public String getTitleData() {
        return getString(R.string.app_name);
    }


    @Override
    public void onBackPressed() {
        //关闭抽屉 用户点击手机返回按钮,如果抽屉打开就先关闭抽屉
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean isStatusBarDefalut() {
        return false;
    }

    /**
     * Only closes the drawer if it is open; it never opens it.
     */
    public void toggle() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the selected device each time the screen comes back, so a change made on
        // another screen updates the title.
        onChangeDevice(CacheOptFactory.getCacheNowSelectDevice(getContext()));
    }

    @Override
    public void onChangeDevice(DeviceModel deviceModel) {
        if (deviceModel != null) {
            setActionBarTitle(deviceModel.getName());
        } else {
            setActionBarTitle(getString(R.string.nobinddevice));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Under request code 1, only the first result, for write storage, is checked.
        if (grantResults != null && grantResults.length != 0) {
            switch (requestCode) {
                case 1:
                    boolean requestAllow = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (!requestAllow) {
                        showToastShort(R.string.pt_nowritepermissions);
                    }
            }
        }
    }

    public void changeDeviceModel() {
        // Delegates to the fragment; mMapDeviceFragment is set in onCreate, so this must not be
        // called before then.
        mMapDeviceFragment.showDeviceInfo();
    }

    private void setAlias() {
        if (getContext() != null) {
            // The login id, converted with String.valueOf, becomes the alias. Without a context,
            // no attempt is made and no retry is scheduled.
            JPushInterface.setAlias(getContext(), String.valueOf(CacheOptFactory.getLoginId(getContext())), mTagAliasCallback);
        }

    }

    private class JPushTagAliasCallback implements TagAliasCallback {
        @Override
        public void gotResult(int i, String s, Set<String> set) {
            // Code 0 ends the attempts. 6002 and every other code schedule another setAlias after
            // 30 * 1000 = 30000 ms, so failures keep retrying at that interval.
            switch (i) {
                case 0:
                    break;
                case 6002:
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setAlias();
                        }
                    }, 30 * 1000);
                    break;
                default:
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setAlias();
                        }
                    }, 30 * 1000);
                    break;
            }
        }
    }


}
