/*
 * One screen handles both account registration and password retrieval, chosen by the "isregister"
 * boolean in the launching intent. Butter Knife binds the fields in onCreate, and every text edit
 * or checkbox toggle runs updateRegisterState, which in register mode enables the register button.
 * buildAccount validates the inputs and shows a toast for the first rule that fails. doRegister
 * and retrievePassword send the resulting Account through AccountUtil and finish on success. A
 * captcha request stores its time through CacheOptFactory, and CountHandler rebuilds a 60-second
 * countdown from that stored time on every start. onDestroy unsubscribes any request still
 * running.
 */
package com.mivenix.newyan.app.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.quatato.newyanmodel.model.Account;
import com.quatato.newyanmodel.model.AccountCaptcha;
import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.component.tools.ListenerFactory;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.MatchsFactory;
import com.mivenix.newyan.util.AccountUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RegisterActivity extends BaseNoMainActivity {

    @BindView(R.id.register_phone_num)
    EditText mRegisterPhoneEditText;
    @BindView(R.id.register_captcha_code)
    EditText mRegisterCaptchaCodeEditText;
    @BindView(R.id.register_get_captcha_code)
    Button mRegisterGetCaptchaCodeButton;
    @BindView(R.id.register_password)
    EditText mRegisterPasswordEditText;
    @BindView(R.id.register_password_again)
    EditText mRegisterPasswordAgainEditText;
    @BindView(R.id.register_do_register)
    Button mRegisterDoRegisterButton;
    @BindView(R.id.register_confirm_protocol)
    CheckBox mRegisterConfirmProtocolCheckBox;
    @BindView(R.id.register_retrieve_password)
    Button mRegisterRetrievePassword;
    @BindView(R.id.register_protocol_container)
    ViewGroup mRegisterProtocolContainer;

    /**
     * Renders the remaining countdown milliseconds on the captcha button as minutes and seconds.
     */
    private SimpleDateFormat mTimeFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
    private Handler mHandler;
    /**
     * The subscriber fields are kept only so onDestroy can cancel requests still in flight.
     */
    private SubscriberCallBack mRegisterSubscriber;
    private SubscriberCallBack mRetrievePasswordSubscriber;
    private SubscriberCallBack mGetCaptchaSubscriber;

    /**
     * Set once in onCreate; true selects register mode, false selects password retrieval.
     */
    private boolean mIsRegister;

    /**
     * Drives the captcha countdown, one tick per message 1, using the stored request time rather
     * than a counter. Example: a request stored 15000 ms ago gives 60000 - 15000 = 45000, so the
     * button stays disabled, shows the remaining time and reschedules itself in 1000 ms. Once more
     * than 60000 ms have passed the value is negative, the button is re-enabled with its normal
     * label, and no further tick is posted.
     */
    private class CountHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                long stamp = CacheOptFactory.getCaptchaTime(getContext());
                long time = 60000 - (System.currentTimeMillis() - stamp);
                if (time < 0) {
                    mRegisterGetCaptchaCodeButton.setEnabled(true);
                    mRegisterGetCaptchaCodeButton.setText(R.string.get_validatenum);
                } else {
                    mRegisterGetCaptchaCodeButton.setText(mTimeFormat.format(new Date(time)));
                    if (mRegisterGetCaptchaCodeButton.isEnabled())
                        mRegisterGetCaptchaCodeButton.setEnabled(false);
                    // Rescheduling happens only in this branch, so the loop stops by itself once
                    // the countdown runs out.
                    sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with its toast, returning
     * null. It returns a filled Account only if every check passes. Example: phone and captcha
     * valid, password "abc12" gives length 5 < 6, so the length toast is shown and null is
     * returned even if the repeat field differs.
     */
    private Account buildAccount() {
        Account account = null;
        String tel = mRegisterPhoneEditText.getText().toString();
        String captcha = mRegisterCaptchaCodeEditText.getText().toString();
        String password = mRegisterPasswordEditText.getText().toString();
        String passwordAgain = mRegisterPasswordAgainEditText.getText().toString();
        if (TextUtils.isEmpty(tel) || !MatchsFactory.matchePhone(tel)) {
            showToastShort(R.string.toast_error_invalid_phone_number);
        } else if (TextUtils.isEmpty(captcha) || !MatchsFactory.isNumber(captcha)) {
            showToastShort(R.string.toast_error_invalid_captcha_code);
        } else if (TextUtils.isEmpty(password)) {
            showToastShort(R.string.toast_error_password_is_null);
        } else if (password.length() < 6) {
            // The minimum length 6 is passed as the format argument so the message shows the same
            // value the check uses.
            showToastShort(getString(R.string.toast_error_invalid_password_length, 6));
        } else if (!MatchsFactory.isNumAndletter(password)) {
            showToastShort(R.string.toast_error_password_invalid_format);
        } else if (!password.equals(passwordAgain)) {
            showToastShort(R.string.toast_error_password_not_match);
        } else {
            account = new Account();
            account.setPassword(password);
            account.setTel(tel);
            account.setCaptcha(captcha);
        }
        return account;
    }

    /**
     * Needs both a valid Account and a checked protocol box. On success it returns RESULT_OK with
     * the phone number under "USERNAME" to the calling activity, shows the mode's success toast,
     * and closes.
     */
    @OnClick(R.id.register_do_register)
    void doRegister() {
        final Account account = buildAccount();
        if (account != null) {
            if (!mRegisterConfirmProtocolCheckBox.isChecked()) {
                showToastShort(R.string.toast_please_confirm_protocol);
            } else {
                mRegisterSubscriber = new SubscriberCallBack(this) {
                    @Override
                    public void onRequestSusses(Object result) {
                        super.onRequestSusses(result);
                        Intent intent = new Intent();
                        intent.putExtra("USERNAME", account.getTel());
                        setResult(RESULT_OK, intent);
                        showToastShort(mIsRegister ? R.string.pt_regist_sussce : R.string.pt_findpwd_sussce);
                        finish();
                    }
                };
                // The subscriber is stored before the request starts so onDestroy can cancel it if
                // the screen closes first.
                AccountUtil.register(mRegisterSubscriber, account);
            }
        }
    }

    /**
     * Uses the same validation as registration but skips the protocol check and sets no result
     * before finishing.
     */
    @OnClick(R.id.register_retrieve_password)
    void retrievePassword() {
        final Account account = buildAccount();
        if (account != null) {
            mRetrievePasswordSubscriber = new SubscriberCallBack(this) {
                @Override
                public void onRequestSusses(Object result) {
                    super.onRequestSusses(result);
                    showToastShort(mIsRegister ? R.string.pt_regist_sussce : R.string.pt_findpwd_sussce);
                    finish();
                }
            };
            AccountUtil.retrievePassword(mRetrievePasswordSubscriber, account);
        }
    }

    /**
     * An empty phone and a malformed phone get separate toasts. The request carries the current
     * mode so the captcha is issued for registration or for retrieval. On success the request time
     * is saved and the countdown is started.
     */
    @OnClick(R.id.register_get_captcha_code)
    void getCaptchaCode() {
        AccountCaptcha accountCaptcha = new AccountCaptcha();
        String tel = mRegisterPhoneEditText.getText().toString();
        if (TextUtils.isEmpty(tel)) {
            showToastShort(R.string.toast_error_empty_phone_number);
        } else if (!MatchsFactory.matchePhone(tel)) {
            showToastShort(R.string.toast_error_invalid_phone_number);
        } else {
            accountCaptcha.setTel(tel);
            accountCaptcha.setRegister(mIsRegister);
            mGetCaptchaSubscriber = new SubscriberCallBack(getContext()) {
                @Override
                public void onRequestSusses(Object result) {
                    showToastShort(R.string.toast_get_captcha_successful);
                    // The timestamp must be stored before the message is sent, because
                    // CountHandler reads it on the first tick.
                    CacheOptFactory.setCaptchaTime(getContext(), System.currentTimeMillis());
                    mHandler.sendEmptyMessage(1);
                }
            };
            AccountUtil.getCaptchaCode(mGetCaptchaSubscriber, accountCaptcha);
        }
    }

    /**
     * 进入注册协议
     */
    @OnClick(R.id.tv_link)
    void toAgreementActivity() {
        Intent intent = new Intent(RegisterActivity.this, NewyanAgreementActivity.class);
        startActivity(intent);
    }

    /**
     * Fires after each edit, so updateRegisterState sees the text including the
     * keystroke.
     */
    @OnTextChanged(value = {R.id.register_phone_num, R.id.register_captcha_code, R.id.register_password, R.id.register_password_again}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void watchChanged() {
        updateRegisterState();
    }

    /**
     * Toggling the protocol box re-evaluates the register button, because it is enabled only while
     * the box is checked.
     */
    @OnCheckedChanged(R.id.register_confirm_protocol)
    void protocolCheckedChanged() {
        updateRegisterState();
    }

    /**
     * Each pending request is unsubscribed so its success callback cannot toast or finish on a
     * destroyed activity; the fields are then dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGetCaptchaSubscriber != null && !mGetCaptchaSubscriber.isUnsubscribed()) {
            mGetCaptchaSubscriber.unsubscribe();
        }
        mGetCaptchaSubscriber = null;
        if (mRegisterSubscriber != null && !mRegisterSubscriber.isUnsubscribed()) {
            mRegisterSubscriber.unsubscribe();
        }
        mRegisterSubscriber = null;
        if (mRetrievePasswordSubscriber != null && !mRetrievePasswordSubscriber.isUnsubscribed()) {
            mRetrievePasswordSubscriber.unsubscribe();
        }
        mRetrievePasswordSubscriber = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the views up in it.
        setContentView(R.layout.activity_register);
        mHandler = new CountHandler();
        ButterKnife.bind(this);
        // Bundle.getBoolean returns false for a missing key, so an intent without "isregister"
        // opens the screen in retrieval mode.
        mIsRegister = getIntent().getExtras().getBoolean("isregister");
    }

    /**
     * Runs on every start, so the title, button state and countdown are refreshed after returning
     * to the screen. Sending message 1 resumes any countdown from the stored request time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(mIsRegister ? getString(R.string.register_title) : getString(R.string.retrieve_password_title));
        updateRegisterState();
        mHandler.sendEmptyMessage(1);
        if (mIsRegister) {
            mRegisterDoRegisterButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the protocol checkbox area in retrieval mode but keeps its space in
            // the layout.
            mRegisterProtocolContainer.setVisibility(View.INVISIBLE);
            mRegisterRetrievePassword.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In register mode the button is enabled only when the ListenerFactory call returns true and
     * the protocol box is checked. In retrieval mode this method sets nothing beyond that call.
     */
    private void updateRegisterState() {
        boolean isEmpty = ListenerFactory.isEnableByEditTextEmpty(
                mRegisterDoRegisterButton, mRegisterCaptchaCodeEditText, mRegisterPhoneEditText,
                mRegisterPasswordEditText, mRegisterPasswordAgainEditText);
        if (mIsRegister) {
            mRegisterDoRegisterButton.setEnabled(isEmpty && mRegisterConfirmProtocolCheckBox.isChecked());
        }
    }
}
