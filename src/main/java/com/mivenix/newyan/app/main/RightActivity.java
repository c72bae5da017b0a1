/*
 * Builds the right panel's rows once in onCreate from the device chosen in the cache, then asks
 * the server for that device's ADAS service state. mRightBaseDatas plays two roles. It hands out
 * ready-made rows by key, and it stores the ADAS result for later use by the rows. mDatas is the
 * same list object the adapter draws, so rows appear after a notify. onResume redraws every row,
 * and finish also tells NewMainActivity through out.
 */
package com.mivenix.newyan.app.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.quatato.newyanmodel.model.AdasQueryDate;
import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.NewMainActivity;
import com.mivenix.newyan.app.main.right.adpter.RightRecyclerViewAdpter;
import com.mivenix.newyan.app.main.right.datas.RightBaseDatas;
import com.mivenix.newyan.app.main.right.model.AdptMd_RV;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.TimeFactory;
import com.mivenix.newyan.util.AccountUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Right panel of the main map: the selected device's functions (album, data plan, ADAS,
 * geofences, messages, remote video), its alarms with unread counts, and the orders.
 */
public class RightActivity extends BaseNoMainActivity {
    RecyclerView mRecyclerView;
    RightRecyclerViewAdpter mAdapter;
    RightBaseDatas mRightBaseDatas = new RightBaseDatas();
    /**
     * The adapter receives this list itself, not a copy, so rows added to it show up after
     * notifyDataSetChanged.
     */
    List<AdptMd_RV> mDatas = new ArrayList<>();
    DeviceModel mDeviceModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_right);
        mDeviceModel = CacheOptFactory.getCacheNowSelectDevice(getContext());
        // With no device selected, the title falls back to the no-device text, and buildRows adds
        // only the order group.
        setActionBarTitle(mDeviceModel != null ? mDeviceModel.getName() : getString(R.string.nobinddevice));
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_right);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RightRecyclerViewAdpter(this, mDatas);
        mRightBaseDatas.setmRightRecyclerViewAdpter(mAdapter);
        mRecyclerView.setAdapter(mAdapter);
        buildRows();
        // Runs after buildRows, so all rows exist before the query starts. The ADAS values reach
        // mRightBaseDatas only when the callback fires.
        queryAdas();
    }

    /**
     * Device and alarm rows need a selected device; the orders are the account's.
     */
    private void buildRows() {
        if (mDeviceModel != null) {
            mDatas.add(mRightBaseDatas.getTitleByKey("device"));
            // Keys are added in on-screen order. A type 1 device with remote video gets album,
            // network_service, buy_adas, elec_fence, push_text, push_location, remote_video_file,
            // then the alarm group.
            addRows("album", "network_service");
            // ADAS is sold for device types 1 and 5 only.
            if (hasAdas()) {
                addRows("buy_adas");
            }
            addRows("elec_fence", "push_text", "push_location");
            // The remote-video row depends on RightBaseDatas.haveRemote for this context, not on
            // the device type.
            if (RightBaseDatas.haveRemote(getContext())) {
                addRows("remote_video_file");
            }
            mDatas.add(mRightBaseDatas.getTitleByKey("alarm"));
            addRows("shock_alarm", "elec_fence_alarm", "alarm_settings");
        }
        mDatas.add(mRightBaseDatas.getTitleByKey("order"));
        addRows("all_order", "network_order", "adas_order");
        // One notify after every row is added redraws the whole list once.
        mAdapter.notifyDataSetChanged();
    }

    private void addRows(String... keys) {
        for (String key : keys) {
            mDatas.add(mRightBaseDatas.getAdptMd_RVByKey(key));
        }
    }

    private boolean hasAdas() {
        // The device type alone decides this. Type 3, for example, gets neither the buy_adas row
        // nor the ADAS query.
        return mDeviceModel != null && (mDeviceModel.getType() == 1 || mDeviceModel.getType() == 5);
    }

    /**
     * ADAS service state for the order screen: 0 not opened, 1 in service, 2 ending within 15
     * days, 3 expired; TIME is the days left.
     */
    private void queryAdas() {
        // Other types send no request, so the ADAS fields of mRightBaseDatas keep whatever values
        // they started with.
        if (!hasAdas()) {
            return;
        }
        AccountUtil.isActiveAndData(new SubscriberCallBack(getContext(), false) {
            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                AdasQueryDate adasQueryDate = (AdasQueryDate) obj;
                mRightBaseDatas.setmAdasQueryDate(adasQueryDate);
                // No record from the server is treated as status 0, service not opened.
                if (adasQueryDate == null) {
                    mRightBaseDatas.setmAdasStatus(0);
                    return;
                }
                long diffTime = TimeFactory.getMillisUntil(adasQueryDate.getEndTime());
                // Whole days, rounded down. The divisor 1000·60·60 is milliseconds per hour, then
                // the hours are divided by 24. For example, 40 h left is 144,000,000 ms, which is
                // 40 h and gives 1 day.
                long days = diffTime / (1000L * 60 * 60) / 24;
                mRightBaseDatas.setmDiffTime(diffTime);
                mRightBaseDatas.setmDays(days);
                // The expiry test comes before the days test. An end one hour ago gives diffTime
                // −3,600,000 and days 0, which is status 3, not 2.
                if (diffTime <= 0) {
                    mRightBaseDatas.setmAdasStatus(3);
                } else if (days <= 15) {
                    mRightBaseDatas.setmAdasStatus(2);
                } else {
                    mRightBaseDatas.setmAdasStatus(1);
                }
            }

            @Override
            public boolean isSelfDealNetError() {
                // Network errors are reported as handled here, and unlike a server error they
                // leave the stored ADAS status untouched.
                return true;
            }

            @Override
            public boolean isSelfDealError(int errorcode) {
                // Any server error code is treated as status 0, the same as having no ADAS record.
                mRightBaseDatas.setmAdasStatus(0);
                return true;
            }
        }, mDeviceModel.getId());
    }

    /**
     * Alarm counts may have changed on the alarm screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every row, so listener-backed rows read their unread counts again after the
        // alarm screens return.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        super.finish();
        // NewMainActivity.out runs after super.finish, for every way this panel closes.
        NewMainActivity.out(this);
    }
}
