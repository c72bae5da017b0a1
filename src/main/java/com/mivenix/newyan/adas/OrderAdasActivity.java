/*
 * Hosts the ADAS ordering screen. onCreate reads the device model and extras from the launching
 * intent, then places the fragment from AdasUtil into the container. The fragment is kept as an
 * OrderAdasView and asked to reload through setLoading whenever the activity resumes or the
 * network switches to data, wifi or none.
 */
package com.mivenix.newyan.adas;

import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.tools.SimplifyFactory;

public class OrderAdasActivity extends BaseNoMainActivity implements OrderAdasViewCallback {

    private OrderAdasView mOrderAdasView;
    DeviceModel mDeviceModel;
    private String endTime;
    long time;
    int ADASSTATUS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        mDeviceModel = (DeviceModel) SimplifyFactory.getIntentData(OrderAdasActivity.this);
        // getExtras() must be non-null here, so the launching intent has to carry these extras.
        time = getIntent().getExtras().getLong("TIME");
        ADASSTATUS = getIntent().getExtras().getInt("ADASSTATUS");
        endTime = getIntent().getExtras().getString("ENDTIME");
        Fragment fragment = AdasUtil.getOrderAdasFragment();
        addFragment(fragment);
        // onResume and the network callbacks call mOrderAdasView without a null check, so the
        // fragment has to implement OrderAdasView.
        if (fragment instanceof OrderAdasView) {
            mOrderAdasView = (OrderAdasView) fragment;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mOrderAdasView.setLoading(mDeviceModel);
    }

    private void addFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        // replace swaps out any fragment already in the container, and commit schedules the
        // transaction rather than running it at once.
        fm.beginTransaction().replace(R.id.activity_fragment_container, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(getResources().getString(R.string.adas_server));
    }


    @Override
    public void onChangeToDataNetwork(NetworkInfo netinfo) {
        super.onChangeToDataNetwork(netinfo);
        mOrderAdasView.setLoading(mDeviceModel);
    }

    @Override
    public void onChangeToWifi(NetworkInfo netinfo) {
        super.onChangeToWifi(netinfo);
        mOrderAdasView.setLoading(mDeviceModel);
    }

    @Override
    public void onChangeToNoNetwork() {
        super.onChangeToNoNetwork();
        mOrderAdasView.setLoading(mDeviceModel);
    }
}
