/*
 * Renames a device on the server and mirrors the new name into the app's caches. The device comes
 * from DATA when it is a DeviceModel, otherwise from the cached selection, and may be null, in
 * which case save refuses. After a successful request, onRenamed updates the model, every cached
 * list entry with the same id and the cached selection, then returns the name to the caller and
 * closes.
 */
package com.mivenix.newyan.app.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quatato.newyanmodel.model.DeviceModel;
import com.quatato.newyanmodel.model.UpdateNickModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.util.DeviceUtil;

import java.util.List;

/**
 * Renames a device on the server: the device in DATA, or without it (the account menu, the device
 * page) the device selected on the main screen. The cached device list and selection take the new
 * name; the result carries it in DATA.
 */
public class UpdateNickerActivity extends BaseNoMainActivity implements View.OnClickListener {

    public static final int MAX_LENGTH = 20;

    private DeviceModel mDeviceModel;
    private EditText mEtName;
    private TextView mTvSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_nicker);
        Object data = SimplifyFactory.getIntentData(this);
        // Anything in DATA that is not a DeviceModel, including nothing, falls back to the
        // selected device.
        mDeviceModel = data instanceof DeviceModel ? (DeviceModel) data
                : CacheOptFactory.getCacheNowSelectDevice(getContext());
        mEtName = (EditText) findViewById(R.id.et_name);
        mTvSave = (TextView) findViewById(R.id.tv_right);
        mTvSave.setText(R.string.ds_save);
        mTvSave.setVisibility(View.VISIBLE);
        mTvSave.setOnClickListener(this);
        if (mDeviceModel != null) {
            // The field is prefilled from SimplifyFactory.getShowName of the name and unique id,
            // and the cursor is placed at its end, capped at MAX_LENGTH.
            String name = SimplifyFactory.getShowName(mDeviceModel.getName(), mDeviceModel.getUniqueId());
            mEtName.setText(name);
            if (name != null) {
                mEtName.setSelection(Math.min(name.length(), MAX_LENGTH));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(R.string.ds_nick_title);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvSave) {
            save();
        }
    }

    public boolean save() {
        // Checks run in order: no device, empty trimmed name, name over 20 characters; each shows
        // a toast and returns false without a request.
        if (mDeviceModel == null) {
            showToastShort(R.string.ds_nick_no_device);
            return false;
        }
        final String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToastShort(R.string.ds_nick_empty);
            return false;
        }
        if (name.length() > MAX_LENGTH) {
            showToastShort(R.string.ds_nick_too_long);
            return false;
        }
        UpdateNickModel model = new UpdateNickModel();
        model.setAccountId(CacheOptFactory.getLoginId(getContext()));
        model.setDeviceId(mDeviceModel.getId());
        model.setDeviceNickName(name);
        // The caches change only in the success callback, so a failed request leaves every cached
        // name as it was.
        DeviceUtil.modifyDeviceNickName(new SubscriberCallBack(getContext()) {
            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                onRenamed(name);
            }
        }, model);
        // True means the request was sent; the rename takes effect only in onRenamed.
        return true;
    }

    /**
     * Updates the in-memory model first, then the cached list and selection, so every place that
     * reads the device sees the new name before the result is delivered.
     */
    private void onRenamed(String name) {
        mDeviceModel.setName(name);
        List<DeviceModel> devices = CacheOptFactory.getCacheDeviceIList(getContext());
        if (devices != null) {
            for (DeviceModel device : devices) {
                // Matching is by id, with null ids skipped; entries with other ids keep their
                // names.
                if (device.getId() != null && device.getId().equals(mDeviceModel.getId())) {
                    device.setName(name);
                }
            }
            // The list is cached again even when no entry matched.
            CacheOptFactory.cacheDeviceList(getContext(), devices);
        }
        DeviceModel selected = CacheOptFactory.getCacheNowSelectDevice(getContext());
        // The selection is rewritten only when it is the renamed device.
        if (selected != null && selected.getId() != null && selected.getId().equals(mDeviceModel.getId())) {
            selected.setName(name);
            CacheOptFactory.cacheNowSelectDevice(getContext(), selected);
        }
        showToastShort(R.string.ds_nick_saved);
        Intent intent = new Intent();
        // The caller reads the new name from DATA together with RESULT_OK.
        intent.putExtra("DATA", name);
        setResult(RESULT_OK, intent);
        finish();
    }
}
