/*
 * Shows TeleComboFragment in the contentFrame container, pairs it with a TeleComboPresenter built
 * from the fragment and this activity, and titles the action bar in onStart.
 */
package com.mivenix.newyan.app.device.activity.recharge.flowmvp;

import android.os.Bundle;

import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;

/**
 * Packages a telecom card can buy (ICCID, DEVICEID): hosts TeleComboFragment and its
 * TeleComboPresenter.
 */
public class TeleComComboActivity extends BaseNoMainActivity {

    private TeleComboFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        mFragment = (TeleComboFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // A new fragment is added only when none was restored into contentFrame; the presenter is
        // made on every onCreate, for a new or a restored fragment alike.
        if (mFragment == null) {
            mFragment = TeleComboFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.contentFrame, mFragment).commit();
        }
        new TeleComboPresenter(mFragment, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(R.string.buycombo);
    }
}
