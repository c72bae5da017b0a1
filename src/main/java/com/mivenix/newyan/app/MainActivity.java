/*
 * Builds a four-tab bottom navigation screen and runs the app update logic at start. onCreate
 * loads the tab labels, requests storage permissions, then either replays a pending forced update
 * or starts an automatic check. It calls initView last, because initView needs the labels. Each
 * tab is built from the same index in three parallel arrays of fragment classes, icons and labels,
 * and the label text also serves as the tab tag.
 */
package com.mivenix.newyan.app;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.quatato.newyanmodel.model.ApkUpdateModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.account.PersonFragment;
import com.mivenix.newyan.app.device.DevicesFragment;
import com.mivenix.newyan.app.media.MediaFragment;
import com.mivenix.newyan.app.track.TrackFrament;
import com.mivenix.newyan.base.activity.BaseMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.receiver.ApkUpdateReceiver;
import com.mivenix.newyan.service.ApkUpdateService;
import com.mivenix.newyan.service.CheckUpdateService;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseMainActivity {
    private FragmentTabHost mTabHost;
    private LayoutInflater mLayoutInflater;
    /**
     * Array order sets the tab order. bootom_nav must supply at least four distinct labels in that
     * same order, because mTextArray[i] is read for each index.
     */
    private Class mFragmentArray[]={DevicesFragment.class, MediaFragment.class, TrackFrament.class, PersonFragment.class};
    private int mImageArray[]={R.drawable.device_state, R.drawable.media_state, R.drawable.tarck_state, R.drawable.person_state};
    private String[] mTextArray;
    /**
     * Index of the selected tab, set by the tab change listener.
     */
    private int  position =0;
    private FragmentManager mFragmentManager;
    List<View> mTabItemViews = new ArrayList<>();

    @Override
    public String getTitleData() {
        return getString(R.string.app_name);
    }

    public void initView() {
        mLayoutInflater = LayoutInflater.from(this);
        mFragmentManager = getSupportFragmentManager();
        mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        // Tab fragments go into device_real_tabcontent, and setup must run before any addTab.
        mTabHost.setup(this, mFragmentManager, R.id.device_real_tabcontent);

        int count = mFragmentArray.length;

        for (int i = 0; i < count; i++){
            View view = getTabItemView(i);
            mTabItemViews.add(view);
            // Tag and label are the same string, which is how onTabChanged recovers the index.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextArray[i]).setIndicator(view);
            mTabHost.addTab(tabSpec, mFragmentArray[i], null);
        }
        mTabHost.getTabWidget().setDividerDrawable(null);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Finds the selected tab by its tag; selecting the fourth label sets position to
                // 3.
                for (int i=0; i<mTextArray.length; i++){
                    if (tabId.equals(mTextArray[i])){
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
        // Must be loaded before the initView call below, which reads a label for every tab.
        mTextArray = getResources().getStringArray(R.array.bootom_nav);

        // Request code 1 matches the case in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

        // If the force flag is set, the cached version and URL become a forced ApkUpdateModel.
        // Otherwise a check is scheduled only when automatic checks are enabled and no update is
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
            // Both cached values must be non-empty, otherwise no update is started.
            if (!TextUtils.isEmpty(dVersion)&&!TextUtils.isEmpty(downloadPath)){
                ApkUpdateModel apkUpdateModel = new ApkUpdateModel();
                apkUpdateModel.setForceUpdate(1);
                apkUpdateModel.setVersion(dVersion);
                apkUpdateModel.setUrl(downloadPath);
                ApkUpdateReceiver.startApkUpdateReceiver(getApplicationContext(),apkUpdateModel);
            }
        }
        initView();
    }

    @Override
    protected int getResourcesId() {
        return R.layout.activity_main;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults!=null&&grantResults.length!=0){
            switch (requestCode) {
                case 1:
                    // Only the first result, for write storage, is checked.
                    boolean requestAllow = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (!requestAllow) {
                        showToastShort(R.string.pt_nowritepermissions);
                    }
            }
        }

    }



    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Creates one tab indicator, with the icon drawn above the label; index must be within both
     * mImageArray and mTextArray.
     */
    private View getTabItemView(int index){
        View view;
        if ("LOCAL".equals("LPAD")){
            view = mLayoutInflater.inflate(R.layout.ip_layout_tabfoot, null);
        }else{
            view =mLayoutInflater.inflate(R.layout.layout_tabfoot, null);
        }
        final TextView textView =(TextView)view.findViewById(R.id.tv_text);
        textView.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(mImageArray[index]),null,null);
        textView.setText(mTextArray[index]);
        return  view;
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
        // Back leaves only when mDoubleClickExitApp.onBackKeyDown() returns true; otherwise the
        // press is swallowed.
        if (mDoubleClickExitApp.onBackKeyDown()){
            super.onBackPressed();
        }
    }


}
