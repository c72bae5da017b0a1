/*
 * Sends the trimmed text the user typed to a device as the send_text command; the send itself is
 * done by the inherited sendDeviceMessage, which receives COMMAND and the text.
 */
package com.mivenix.newyan.app.device.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivenix.newyan.R;

/**
 * Writes a text message and sends it to the device in DATA (command send_text).
 */
public class TextMessageActivity extends DeviceMessageBaseActivity implements View.OnClickListener {

    public static final String COMMAND = "send_text";
    public static final int MAX_LENGTH = 100;

    private EditText mEtMessage;
    private TextView mTvSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_message);
        mEtMessage = (EditText) findViewById(R.id.et_message);
        mTvSend = (TextView) findViewById(R.id.tv_right);
        mTvSend.setText(R.string.send);
        mTvSend.setVisibility(View.VISIBLE);
        mTvSend.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(R.string.ds_text_message_title);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvSend) {
            send();
        }
    }

    /**
     * Blank or whitespace-only input shows a toast and returns false without sending; otherwise it
     * returns whatever sendDeviceMessage returns.
     */
    public boolean send() {
        String text = mEtMessage.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showToastShort(R.string.ds_text_message_empty);
            return false;
        }
        return sendDeviceMessage(COMMAND, text);
    }
}
