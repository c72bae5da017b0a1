/*
 * A single screen handles both new-account registration and password retrieval, chosen by the
 * isregister extra that onCreate reads. Edits to the phone, captcha and password fields and the
 * protocol checkbox all lead to updateRegisterState, which sets whether the register button is
 * enabled. Register and retrieve clicks validate the input in buildAccount, then send the account
 * through LpAccountUtil with a callback that shows a toast and finishes the screen. getCaptchaCode
 * sends the stripped phone number and, on success, stores the request time. CountHandler reads
 * that stored time to run a 60-second countdown on the captcha button, and onDestroy unsubscribes
 * any outstanding request callbacks.
 */
package com.mivenix.newyan.app.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.quatato.newyanmodel.model.Account;
import com.quatato.newyanmodel.model.AccountCaptcha;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.network.LSubscriberCallBack;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.component.MyTextWatcher;
import com.mivenix.newyan.component.tools.ListenerFactory;
import com.mivenix.newyan.tools.MatchsFactory;
import com.mivenix.newyan.util.LpAccountUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LRegisterActivity extends BaseNoMainActivity {

    /**
     * True while the password field masks its text. Each tap on the visibility icon flips it.
     */
    boolean isPasswordHidden = true;
    @BindView(R.id.register_phone_num)
    EditText mRegisterPhoneEditText;//手机号
    @BindView(R.id.register_captcha_code)
    EditText mRegisterCaptchaCodeEditText;//验证码
    @BindView(R.id.register_password)
    EditText mRegisterPasswordEditText;//密码
    @BindView(R.id.register_get_captcha_code)
    Button mRegisterGetCaptchaCodeButton;//获取验证码
    @BindView(R.id.register_do_register)
    Button mRegisterDoRegisterButton;//注册
    @BindView(R.id.register_confirm_protocol)
    CheckBox mRegisterConfirmProtocolCheckBox;//协议
    @BindView(R.id.register_retrieve_password)
    Button mRegisterRetrievePassword;//修改
    @BindView(R.id.register_protocol_container)
    ViewGroup mRegisterProtocolContainer;

    /**
     * Each field holds the callback of the latest request of its kind, so onDestroy can cancel it.
     */
    private LSubscriberCallBack mGetCaptchaSubscriber;
    private LSubscriberCallBack mRegisterSubscriber;
    private LSubscriberCallBack mRetrievePasswordSubscriber;

    private Handler mHandler;
    /**
     * True means registration mode and false means password retrieval. It is read from the intent
     * once in onCreate.
     */
    private boolean mIsRegister;
    /**
     * Formats the remaining cooldown in milliseconds as minutes:seconds for the captcha button's
     * label.
     */
    private SimpleDateFormat mTimeFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);

    /**
     * Returns null after showing a toast for the first rule that fails. The rules run in this
     * order: phone length, phone pattern, captcha numeric, password non-empty, password at least 6
     * characters, password format. Only when all of them pass does it return an Account built from
     * the stripped phone number.
     */
    private Account buildAccount() {
        Account account = null;
        String phone = mRegisterPhoneEditText.getText().toString();
        // A length of at least 13 is required because the substring calls below read indices up to
        // 9.
        if (phone.length() < 13) {
            showToastShort(R.string.toast_error_length_phone_number);
        } else {
            // Drops the characters at index 3 and 8, so "138 1234 5678" becomes "13812345678"
            // before pattern matching.
            phone = phone.substring(0, 3) + phone.substring(4, 8) + phone.substring(9, phone.length());
            String captcha = mRegisterCaptchaCodeEditText.getText().toString();
            String password = mRegisterPasswordEditText.getText().toString();
            if (TextUtils.isEmpty(phone) || !MatchsFactory.matchePhone(phone)) {
                showToastShort(R.string.toast_error_invalid_phone_number);
            } else if (TextUtils.isEmpty(captcha) || !MatchsFactory.isNumber(captcha)) {
                showToastShort(R.string.toast_error_invalid_captcha_code);
            } else if (TextUtils.isEmpty(password)) {
                showToastShort(R.string.toast_error_password_is_null);
            } else if (password.length() < 6) {
                // The minimum length of 6 is passed into the message format so that the toast
                // quotes the same number the check uses. For example, "abc12" has 5 characters and
                // is rejected here.
                showToastShort(getString(R.string.toast_error_invalid_password_length, 6));
            } else if (!MatchsFactory.isNumAndletter(password)) {
                showToastShort(R.string.toast_error_password_invalid_format);
            } else {
                account = new Account();
                account.setPassword(password);
                account.setTel(phone);
                account.setCaptcha(captcha);
            }
        }
        return account;
    }

    @OnClick(R.id.register_do_register)
    void doRegister() {
        // Validation runs before the protocol check, so an invalid form shows its field error even
        // when the box is unticked.
        final Account account = buildAccount();
        if (account != null) {
            if (!mRegisterConfirmProtocolCheckBox.isChecked()) {
                showToastShort(R.string.toast_please_confirm_protocol);
                return;
            }

            // On success the entered phone goes back to the caller as the USERNAME extra with
            // RESULT_OK, and the screen then closes.
            mRegisterSubscriber = new LSubscriberCallBack(this) {
                @Override
                public void onRequestSusses(Object data) {
                    super.onRequestSusses(data);
                    Intent intent = new Intent();
                    intent.putExtra("USERNAME", account.getTel());
                    setResult(Activity.RESULT_OK, intent);
                    showToastShort(mIsRegister ? R.string.pt_regist_sussce : R.string.pt_findpwd_sussce);
                    finish();
                }
            };
            LpAccountUtil.register(mRegisterSubscriber, account);
        }
    }

    /**
     * Uses the same validation as registration but skips the protocol check and returns no result
     * to the caller.
     */
    @OnClick(R.id.register_retrieve_password)
    void retrievePassword() {
        final Account account = buildAccount();
        if (account != null) {
            mRetrievePasswordSubscriber = new LSubscriberCallBack(this) {
                @Override
                public void onRequestSusses(Object data) {
                    super.onRequestSusses(data);
                    showToastShort(mIsRegister ? R.string.pt_regist_sussce : R.string.pt_findpwd_sussce);
                    finish();
                }
            };
            LpAccountUtil.retrievePassword(mRetrievePasswordSubscriber, account);
        }
    }

    /**
     * Unlike buildAccount, this checks for an empty phone first, so an empty field gets its own
     * message instead of the length error.
     */
    @OnClick(R.id.register_get_captcha_code)
    void getCaptchaCode() {
        AccountCaptcha accountCaptcha = new AccountCaptcha();
        String phone = mRegisterPhoneEditText.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToastShort(R.string.toast_error_empty_phone_number);
            return;
        }
        if (phone.length() < 13) {
            showToastShort(R.string.toast_error_length_phone_number);
            return;
        } else {
            // Uses the same separator removal as buildAccount, so "138 1234 5678" is sent as
            // "13812345678".
            phone = phone.substring(0, 3) + phone.substring(4, 8) + phone.substring(9, phone.length());
            if (!MatchsFactory.matchePhone(phone)) {
                showToastShort(R.string.toast_error_invalid_phone_number);
                return;
            }
        }
        accountCaptcha.setTel(phone);
        // The mode flag goes with the request, so the same button serves both registration and
        // retrieval captchas.
        accountCaptcha.setRegister(mIsRegister);
        mGetCaptchaSubscriber = new LSubscriberCallBack(getContext()) {
            @Override
            public void onRequestSusses(Object data) {
                showToastShort(R.string.toast_get_captcha_successful);
                // The request time is persisted through CacheOptFactory rather than kept in a
                // field, so the cooldown survives leaving and reopening the screen.
                CacheOptFactory.setCaptchaTime(LRegisterActivity.this.getContext(), System.currentTimeMillis());
                // Starts the countdown on the captcha button right away.
                mHandler.sendEmptyMessage(1);
            }
        };
        LpAccountUtil.getCaptchaCode(mGetCaptchaSubscriber, accountCaptcha);

    }

    @OnClick(R.id.tv_link)
    void toAgreementActivity() {
        startActivity(new Intent(this, NewyanAgreementActivity.class));
    }

    /**
     * Fires on the phone, captcha and password fields.
     */
    @OnTextChanged(value = {R.id.register_phone_num, R.id.register_captcha_code, R.id.register_password}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void watchChanged() {
        // Reads all three fields again, so a single edit re-evaluates the whole form.
        updateRegisterState();
    }

    @OnCheckedChanged(R.id.register_confirm_protocol)
    void protocolChanged() {
        updateRegisterState();
    }

    /**
     * Unsubscribing pending callbacks keeps a late response from showing a toast, setting a result
     * or finishing an activity that is already destroyed.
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
        setContentView(R.layout.activity_register_ip);
        // The handler is created here because onStart sends it a message and so needs it to exist
        // first.
        mHandler = new CountHandler();
        ButterKnife.bind(this);
        // The starting intent must carry extras. A missing isregister key reads as false, which
        // selects retrieval mode.
        mIsRegister = getIntent().getExtras().getBoolean("isregister");
        initLapdPwdControl();
    }

    private void initLapdPwdControl() {
        // This watcher is added alongside the binder's watchChanged watcher, and both run on every
        // phone edit.
        mRegisterPhoneEditText.addTextChangedListener(new MyTextWatcher(mRegisterPhoneEditText, LRegisterActivity.this));
        ImageView delete_pwd = (ImageView) findViewById(R.id.delete_pwd);
        delete_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRegisterPasswordEditText.setText("");
            }
        });

        final ImageView visible = (ImageView) findViewById(R.id.visible);
        visible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap shows plain text because isPasswordHidden starts true. Each later
                // tap alternates between plain and masked text.
                if (isPasswordHidden) {
                    //设置为普通文本显示
                    mRegisterPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    visible.setImageResource(R.drawable.btn_pwd_invisible);
                    // Swapping the transformation method can move the cursor, so the cursor is put
                    // back at the end of the text.
                    mRegisterPasswordEditText.setSelection(mRegisterPasswordEditText.length());
                } else {
                    //设置为文本密码显示
                    mRegisterPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    visible.setImageResource(R.drawable.btn_pwd_visible);
                    mRegisterPasswordEditText.setSelection(mRegisterPasswordEditText.length());
                }
                isPasswordHidden = !isPasswordHidden;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(mIsRegister ? getString(R.string.register_title) : getString(R.string.retrieve_password_title));
        updateRegisterState();
        // Resumes the captcha countdown from the stored request time each time the screen starts.
        // If the cooldown has already passed, the button is simply re-enabled.
        mHandler.sendEmptyMessage(1);
        if (mIsRegister) {
            mRegisterDoRegisterButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the protocol row but keeps its space in the layout.
            mRegisterProtocolContainer.setVisibility(View.INVISIBLE);
            mRegisterRetrievePassword.setVisibility(View.VISIBLE);

        }
    }

    private void updateRegisterState() {
        // allFilled is the helper's verdict on the three fields.
        boolean allFilled = ListenerFactory.isEnableByEditTextEmpty(mRegisterDoRegisterButton, mRegisterCaptchaCodeEditText, mRegisterPhoneEditText, mRegisterPasswordEditText);
        if (mIsRegister) {
            // In registration mode the button needs both the helper's result and a ticked protocol
            // box. In retrieval mode this method changes nothing itself.
            mRegisterDoRegisterButton.setEnabled((allFilled && mRegisterConfirmProtocolCheckBox.isChecked()));
        }
    }

    /**
     * Message 1 is the only message handled. Each one updates the captcha button and, while the
     * cooldown lasts, schedules the next update one second later.
     */
    private class CountHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                long cacheTime = CacheOptFactory.getCaptchaTime(getContext());
                // 60 s cooldown between captcha requests
                long time = 60000L - (System.currentTimeMillis() - cacheTime);
                // Once the remaining time turns negative, the button is re-enabled with its normal
                // label and no further message is scheduled, which ends the loop.
                if (time < 0) {
                    mRegisterGetCaptchaCodeButton.setEnabled(true);
                    mRegisterGetCaptchaCodeButton.setText(R.string.get_validatenum);
                } else {
                    mRegisterGetCaptchaCodeButton.setText(mTimeFormat.format(new Date(time)));
                    // The check avoids calling setEnabled(false) again on every tick when the
                    // button is already disabled.
                    if (mRegisterGetCaptchaCodeButton.isEnabled()) {
                        mRegisterGetCaptchaCodeButton.setEnabled(false);
                    }
                    this.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    }
}
