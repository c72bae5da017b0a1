/*
 * Activity that only inflates the recharge flow layout when created; it holds no state or logic of
 * its own.
 */
package com.mivenix.newyan.app.device.activity.recharge.certification.recharge;

import android.os.Bundle;

import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;

public class RechargeFlowActivity extends BaseNoMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_flow);
    }
}
