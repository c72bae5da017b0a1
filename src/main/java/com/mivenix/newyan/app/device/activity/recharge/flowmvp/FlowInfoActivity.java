/*
 * Shows FlowInfoFragment in the contentFrame container and pairs it with a FlowPresenter given the
 * fragment and this activity; the action bar title is set in onStart.
 */
package com.mivenix.newyan.app.device.activity.recharge.flowmvp;

import android.os.Bundle;

import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;

/**
 * Telecom card screen (ICCID, DEVICEID, TYPE): hosts FlowInfoFragment and its FlowPresenter.
 */
public class FlowInfoActivity extends BaseNoMainActivity {

    private FlowInfoFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        mFragment = (FlowInfoFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // After a recreation the fragment manager already holds the fragment, so a new one is
        // added only when none is found; a new presenter is still made each time.
        if (mFragment == null) {
            mFragment = FlowInfoFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.contentFrame, mFragment).commit();
        }
        new FlowPresenter(mFragment, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(R.string.flow_query);
    }
}
