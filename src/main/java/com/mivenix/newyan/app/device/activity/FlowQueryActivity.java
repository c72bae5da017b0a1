/*
 * Routes a SIM data-plan query to the right screen and then closes itself. With an ICCID it asks
 * for the card type straight away; otherwise it first asks the server for the device's ICCID. Type
 * 2 or 3 opens FlowInfoActivity, and any other type, a non-number answer or a server error opens
 * the IoT card screen. A missing ICCID leads to InputIccidActivity, and network errors close the
 * screen.
 */
package com.mivenix.newyan.app.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivenix.newyan.R;
import com.mivenix.newyan.app.device.activity.recharge.InputIccidActivity;
import com.mivenix.newyan.app.device.activity.recharge.RecjargeInfoActivity;
import com.mivenix.newyan.app.device.activity.recharge.flowmvp.FlowInfoActivity;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.util.RatePlanUtil;

/**
 * Data plan query of a device's SIM card (ICCID, DEVICEID): finds the card (by the device when
 * the ICCID is not known), asks its type and opens the screen for it: the IoT card screen
 * (RecjargeInfoActivity) for types 0 and 1, the telecom card screen (FlowInfoActivity) for 2 and
 * 3. Without a known card the number is asked first (InputIccidActivity).
 */
public class FlowQueryActivity extends BaseNoMainActivity {

    private String mIccid;
    private String mDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_query);
        mIccid = SimplifyFactory.getIntentString(this, "ICCID");
        mDeviceId = SimplifyFactory.getIntentString(this, "DEVICEID");
        // A known ICCID skips the device lookup.
        if (!TextUtils.isEmpty(mIccid)) {
            queryCardType(mIccid);
        } else {
            queryIccid();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(R.string.flow_query);
    }

    private void queryIccid() {
        RatePlanUtil.queryDeviceIccid(new SubscriberCallBack(this) {
            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                String iccid = (String) obj;
                // An empty answer means the device has no known card, so the number is asked for
                // instead.
                if (TextUtils.isEmpty(iccid)) {
                    openIotCard(null);
                } else {
                    // Stored, but the type query below receives the value directly.
                    mIccid = iccid;
                    queryCardType(iccid);
                }
            }

            @Override
            public boolean isSelfDealError(int errorcode) {
                openIotCard(null);
                return true;
            }

            @Override
            public boolean isSelfDealNetError() {
                // A network failure ends the flow with a no-card toast instead of opening any
                // screen.
                showToastShort(R.string.ds_flow_no_card);
                finish();
                return false;
            }
        }, mDeviceId);
    }

    private void queryCardType(final String iccid) {
        RatePlanUtil.queryCardType(new SubscriberCallBack(this) {
            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                // A non-numeric answer counts as type 0. For example, 3 gives the telecom screen,
                // while 1 or null gives the IoT screen.
                int type = obj instanceof Number ? ((Number) obj).intValue() : 0;
                if (type == 2 || type == 3) {
                    openTelecomCard(iccid, type);
                } else {
                    openIotCard(iccid);
                }
            }

            @Override
            public boolean isSelfDealError(int errorcode) {
                // the IoT card screen explains unknown cards itself
                openIotCard(iccid);
                return true;
            }

            @Override
            public boolean isSelfDealNetError() {
                // A network failure during the type query closes the screen without a message from
                // here.
                finish();
                return false;
            }
        }, iccid);
    }

    private void openIotCard(String iccid) {
        // without a card the number is asked first; the input screen then opens the card screen
        Intent intent = new Intent(this, TextUtils.isEmpty(iccid) ? InputIccidActivity.class : RecjargeInfoActivity.class);
        // ICCID may be null here; the input screen gets DEVICEID either way.
        intent.putExtra("ICCID", iccid);
        intent.putExtra("DEVICEID", mDeviceId);
        handOver(intent);
    }

    private void openTelecomCard(String iccid, int type) {
        Intent intent = new Intent(this, FlowInfoActivity.class);
        intent.putExtra("ICCID", iccid);
        intent.putExtra("DEVICEID", mDeviceId);
        // TYPE is always 2 or 3 here, telling the telecom screen which of the two it is.
        intent.putExtra("TYPE", type);
        handOver(intent);
    }

    /**
     * The routing screen closes after starting the next one, so back does not return to it.
     */
    private void handOver(Intent intent) {
        startActivity(intent);
        finish();
    }
}
