/*
 * Edits a device's two alarm settings. onCreate fills the switches and interval from the local
 * database for this account and device, then loadSettings asks the server and, when it answers
 * with a non-empty list, redraws from it and replaces the local rows. save builds one
 * AlarmConfModel per alarm type from the current controls and sends each as its own request;
 * mPending counts the replies, and done acts only after the last one, either reporting failure or
 * storing the sent list locally and closing.
 */
package com.mivenix.newyan.app.device.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.db.DataBaseUtil;
import com.mivenix.newyan.model.AlarmConfModel;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.util.AlarmConfUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm settings of the device in DATA: shock and fence alarm on or off and the minimum interval
 * between two alarms. Shows the stored settings at once, then the server's; Save sends both.
 */
public class SettingActivity extends BaseNoMainActivity implements View.OnClickListener {

    /** AlarmConfModel types, as the server numbers its alarms. */
    public static final int TYPE_SHOCK = 1;
    public static final int TYPE_FENCE = 2;
    /**
     * Shown before any settings load, and used whenever the typed interval is empty or not
     * positive.
     */
    public static final int DEFAULT_INTERVAL = 5;

    private DeviceModel mDeviceModel;
    private long mAccountId;
    private CompoundButton mSwShock;
    private CompoundButton mSwFence;
    private EditText mEtInterval;
    private TextView mTvSave;
    /**
     * Number of save requests still unanswered; reset with mFailed on each save.
     */
    private int mPending;
    /**
     * Set when any save request fails, so one failure is enough to keep the screen open.
     */
    private boolean mFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting);
        mDeviceModel = (DeviceModel) SimplifyFactory.getIntentData(this);
        // Without a DeviceModel in the intent the device selected on the main screen is used.
        if (mDeviceModel == null) {
            // opened from the right panel: the selected device
            mDeviceModel = CacheOptFactory.getCacheNowSelectDevice(getContext());
        }
        mAccountId = CacheOptFactory.getLoginId(getContext());
        mSwShock = (CompoundButton) findViewById(R.id.sw_shock);
        mSwFence = (CompoundButton) findViewById(R.id.sw_fence);
        mEtInterval = (EditText) findViewById(R.id.et_interval);
        mTvSave = (TextView) findViewById(R.id.tv_right);
        mTvSave.setText(R.string.ds_save);
        mTvSave.setVisibility(View.VISIBLE);
        mTvSave.setOnClickListener(this);
        mEtInterval.setText(String.valueOf(DEFAULT_INTERVAL));

        // Local values fill the screen at once; with no stored rows showSettings returns and the
        // defaults stay.
        showSettings(DataBaseUtil.getLocalAlarmSetting(mAccountId, mDeviceModel.getId()));
        loadSettings();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(R.string.ds_setting_title);
    }

    private void loadSettings() {
        // Both error hooks return true without other action, so a failed load leaves the local
        // values on screen.
        AlarmConfUtil.getAlarmConf(new SubscriberCallBack(getContext(), false) {
            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                List<AlarmConfModel> list = (List<AlarmConfModel>) obj;
                // A null or empty answer leaves both the screen and the stored rows untouched.
                if (list != null && !list.isEmpty()) {
                    showSettings(list);
                    store(list);
                }
            }

            @Override
            public boolean isSelfDealError(int errorcode) {
                return true;
            }

            @Override
            public boolean isSelfDealNetError() {
                return true;
            }
        }, mDeviceModel.getId());
    }

    private void showSettings(List<AlarmConfModel> list) {
        if (list == null) {
            return;
        }
        // Each row sets the switch of its own type, while any row with a positive interval
        // overwrites the field, so the last one wins, e.g. intervals 3 then 10 show 10; a zero
        // interval keeps the current text.
        for (AlarmConfModel model : list) {
            if (model.getType() == TYPE_SHOCK) {
                mSwShock.setChecked(model.getEnable() == 1);
            } else if (model.getType() == TYPE_FENCE) {
                mSwFence.setChecked(model.getEnable() == 1);
            }
            if (model.getTimeInterval() > 0) {
                mEtInterval.setText(String.valueOf(model.getTimeInterval()));
            }
        }
    }

    private void store(List<AlarmConfModel> list) {
        // Old rows are deleted before saving so the stored set is replaced rather than merged;
        // each model is stamped with account and device so getLocalAlarmSetting finds it later.
        DataBaseUtil.deleteArlam(mAccountId, mDeviceModel.getId());
        for (AlarmConfModel model : list) {
            model.setAccountId(mAccountId);
            model.setDeviceId(mDeviceModel.getId());
        }
        DataBaseUtil.saveAlarmConfModelList(list);
    }

    /** The interval typed in, or the default when empty or zero. */
    public int getInterval() {
        String text = mEtInterval.getText().toString().trim();
        // Trimmed text that is empty becomes 0, and 0 or a negative value gives the default, e.g.
        // "" or "0" gives 5 while " 12 " gives 12.
        int interval = TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
        return interval > 0 ? interval : DEFAULT_INTERVAL;
    }

    /**
     * enable is stored as 1 or 0, matching the == 1 test in showSettings; both types share the
     * same interval.
     */
    public AlarmConfModel buildConf(int type, boolean enable) {
        AlarmConfModel model = new AlarmConfModel();
        model.setDeviceId(mDeviceModel.getId());
        model.setAccountId(mAccountId);
        model.setType(type);
        model.setEnable(enable ? 1 : 0);
        model.setTimeInterval(getInterval());
        return model;
    }

    @Override
    public void onClick(View v) {
        if (v == mTvSave) {
            save();
        }
    }

    public void save() {
        final List<AlarmConfModel> confs = new ArrayList<>();
        confs.add(buildConf(TYPE_SHOCK, mSwShock.isChecked()));
        confs.add(buildConf(TYPE_FENCE, mSwFence.isChecked()));
        // Set to 2 before any request is sent, so even a reply that arrives immediately is counted
        // against the full total.
        mPending = confs.size();
        mFailed = false;
        for (AlarmConfModel conf : confs) {
            AlarmConfUtil.updateAlarmConf(new SubscriberCallBack(getContext()) {
                @Override
                public void onRequestSusses(Object obj) {
                    super.onRequestSusses(obj);
                    // The whole list is passed so the last reply can store both settings.
                    done(confs, true);
                }

                @Override
                public boolean isSelfDealError(int errorcode) {
                    // Failure is recorded first, then the base class handles the error as usual.
                    done(confs, false);
                    return super.isSelfDealError(errorcode);
                }

                @Override
                public boolean isSelfDealNetError() {
                    done(confs, false);
                    return super.isSelfDealNetError();
                }
            }, conf);
        }
    }

    private void done(List<AlarmConfModel> confs, boolean ok) {
        if (!ok) {
            mFailed = true;
        }
        // Each reply decrements the count, e.g. the first reply takes 2 to 1 and returns, the
        // second takes 1 to 0 and decides.
        if (--mPending > 0) {
            return;
        }
        if (mFailed) {
            showToastShort(R.string.ds_setting_save_failed);
        } else {
            // Local rows are replaced only when both requests succeeded.
            store(confs);
            showToastShort(R.string.ds_setting_saved);
            finish();
        }
    }
}
