/*
 * Handles one ICCID entry: onCreate reads DEVICEID and an optional ICCID from the starting intent,
 * prefills the field and turns the action-bar right text into a confirm button, whose tap goes
 * through onClick to submit. submit normalises the typed text, rejects it with a toast when
 * isValidIccid fails, and otherwise delivers it and finishes; its boolean result tells whether the
 * screen closed. mDeviceId is kept only so it can be passed on when the next screen is opened.
 */
package com.mivenix.newyan.app.device.activity.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.tools.SimplifyFactory;

/**
 * Asks for the ICCID of the SIM card (ICCID prefilled, DEVICEID): an ICCID is 19 or 20 letters
 * and digits. The number goes back in ICCID with RESULT_OK (request code 1005 of the card
 * screen); when nobody waits for a result the card screen is opened with it.
 */
public class InputIccidActivity extends BaseNoMainActivity implements View.OnClickListener {

    private EditText mEtIccid;
    private TextView mTvOk;
    private String mDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_iccid);
        mDeviceId = SimplifyFactory.getIntentString(this, "DEVICEID");
        String iccid = SimplifyFactory.getIntentString(this, "ICCID");
        mEtIccid = (EditText) findViewById(R.id.et_iccid);
        // A value of "-" is treated like no ICCID and leaves the field empty; the cursor goes
        // after prefilled text so typing continues at the end.
        if (!TextUtils.isEmpty(iccid) && !"-".equals(iccid)) {
            mEtIccid.setText(iccid);
            mEtIccid.setSelection(iccid.length());
        }
        mTvOk = (TextView) findViewById(R.id.tv_right);
        mTvOk.setText(R.string.pt_ok);
        mTvOk.setVisibility(View.VISIBLE);
        mTvOk.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(R.string.ds_iccid_title);
    }

    /** 19 or 20 letters and digits. */
    public static boolean isValidIccid(String iccid) {
        return iccid != null && iccid.matches("[0-9A-Za-z]{19,20}");
    }

    @Override
    public void onClick(View v) {
        if (v == mTvOk) {
            submit();
        }
    }

    public boolean submit() {
        // Trimming and upper-casing come before the check, so an entry with stray spaces or
        // lower-case letters still passes and is always delivered in upper case.
        String iccid = mEtIccid.getText().toString().trim().toUpperCase();
        if (!isValidIccid(iccid)) {
            showToastShort(R.string.ds_iccid_invalid);
            return false;
        }
        // getCallingActivity is non-null only when this screen was started for a result, so it
        // decides between replying and opening the card screen.
        if (getCallingActivity() != null) {
            Intent data = new Intent();
            data.putExtra("ICCID", iccid);
            setResult(RESULT_OK, data);
        } else {
            Intent intent = new Intent(this, RecjargeInfoActivity.class);
            intent.putExtra("ICCID", iccid);
            intent.putExtra("DEVICEID", mDeviceId);
            startActivity(intent);
        }
        finish();
        return true;
    }
}
