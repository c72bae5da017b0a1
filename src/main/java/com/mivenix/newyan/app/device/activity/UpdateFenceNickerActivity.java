/*
 * Names the FenceModel passed in the intent and saves it with FenceUtil: fenceStatus 0, also the
 * default when the extra is missing, creates it, and any other value updates it. Only after the
 * server confirms are the static isExit flags of the map screens set and this screen finished.
 */
package com.mivenix.newyan.app.device.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.model.FenceModel;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.util.FenceUtil;

/**
 * Last step of adding (fenceStatus 0) or editing (1) a fence: names the fence in DATA, which the
 * map screen filled with place and radius, and saves it on the server. The map screen then closes
 * itself (isExit) and the fence list refreshes.
 */
public class UpdateFenceNickerActivity extends BaseNoMainActivity implements View.OnClickListener {

    /**
     * Caps the name both when placing the cursor and when validating before save.
     */
    public static final int MAX_LENGTH = 20;

    private FenceModel mFenceModel;
    private int mFenceStatus;
    private EditText mEtName;
    private TextView mTvSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_nicker);
        mFenceModel = (FenceModel) SimplifyFactory.getIntentData(this);
        mFenceStatus = getIntent().getIntExtra("fenceStatus", 0);
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtName.setHint(R.string.ds_fence_nick_hint);
        mTvSave = (TextView) findViewById(R.id.tv_right);
        mTvSave.setText(R.string.ds_save);
        mTvSave.setVisibility(View.VISIBLE);
        mTvSave.setOnClickListener(this);
        if (mFenceModel != null && mFenceModel.getName() != null) {
            mEtName.setText(mFenceModel.getName());
            // Puts the cursor at the end of the existing name, capped at MAX_LENGTH, e.g. a
            // 25-character name places it at 20.
            mEtName.setSelection(Math.min(mFenceModel.getName().length(), MAX_LENGTH));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(R.string.ds_fence_nick_title);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvSave) {
            save();
        }
    }

    public boolean save() {
        // A trimmed empty name or one longer than 20 characters shows a toast and sends nothing.
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToastShort(R.string.ds_nick_empty);
            return false;
        }
        if (name.length() > MAX_LENGTH) {
            showToastShort(R.string.ds_nick_too_long);
            return false;
        }
        // The name and the logged-in account are written into the same model object that goes to
        // either create or update.
        mFenceModel.setName(name);
        mFenceModel.setAccountId(CacheOptFactory.getLoginId(getContext()));
        SubscriberCallBack callBack = new SubscriberCallBack(getContext()) {
            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                showToastShort(R.string.ds_fence_saved);
                // the map screen under this one closes when it comes back
                AddFenceActivity.isExit = true;
                ForeignAddFenceActivity.isExit = true;
                finish();
            }
        };
        // Status 0 creates; any other value updates.
        if (mFenceStatus == 0) {
            FenceUtil.createFence(callBack, mFenceModel);
        } else {
            FenceUtil.updateFence(callBack, mFenceModel);
        }
        // True means the request was sent, not that it succeeded; closing happens only in the
        // success callback.
        return true;
    }
}
