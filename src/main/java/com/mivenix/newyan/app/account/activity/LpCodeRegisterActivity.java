/*
 * First step of a phone-based register or password-reset flow: the user enters a phone number,
 * requests an SMS captcha, then submits number and captcha for a server check before moving on to
 * LpConfirmRegisterActivity. The isregister extra chooses between register and retrieve-password
 * behaviour and is passed on. A CountHandler loop drives a 60-second cooldown on the captcha
 * button, measured from a send time stored through CacheOptFactory, so the countdown continues
 * when the screen is left and shown again. isTimeing tells the phone-field watcher not to
 * re-enable the button mid-countdown. onCreate must run before onStart, which uses the handler.
 */
package com.mivenix.newyan.app.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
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

public class LpCodeRegisterActivity extends BaseNoMainActivity {

    private LSubscriberCallBack mGetCaptchaSubscriber;

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ib_right)
    ImageButton ibRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.register_phone_num)
    EditText mRegisterPhoneEditText;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.register_captcha_code)
    EditText mRegisterCaptchaCodeEditText;
    @BindView(R.id.register_get_captcha_code)
    Button mRegisterGetCaptchaCodeButton;
    @BindView(R.id.register_do_register)
    Button registerDoRegister;
    @BindView(R.id.next)
    Button next;
    @BindView(R.id.register_confirm_protocol)
    CheckBox mRegisterConfirmProtocolCheckBox;
    @BindView(R.id.tv_link)
    TextView tvLink;
    @BindView(R.id.register_protocol_container)
    LinearLayout registerProtocolContainer;

    /**
     * Read from the isregister extra in onCreate; it picks the title and the captcha request type
     * and is forwarded to the next screen.
     */
    private boolean mIsRegister;
    private Handler mHandler; // 统计发送验证码间隔

    /**
     * Formats a millisecond count as its seconds field to give the two-digit countdown; e.g.
     * 45,000 ms formats as "45".
     */
    private SimpleDateFormat mTimeFormat = new SimpleDateFormat("ss", Locale.CHINA);
    private LSubscriberCallBack mRetrievePasswordSubscriber;

    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(mIsRegister ? getString(R.string.register_title) : getString(R.string.retrieve_password_title));
        // Re-evaluates the next button for whatever the fields hold when the screen becomes
        // visible.
        updateRegisterState();
        // Starts or resumes the cooldown display; because the handler reads the stored send time,
        // a countdown begun earlier shows its current remainder.
        mHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_code);
        ButterKnife.bind(this);
        mHandler = new CountHandler();
        ButterKnife.bind(this);
        // The launching intent must carry extras, since getExtras() returns null otherwise; a
        // missing isregister key reads as false.
        mIsRegister = getIntent().getExtras().getBoolean("isregister");
        mRegisterPhoneEditText.addTextChangedListener(new MyTextWatcher(mRegisterPhoneEditText, this));
    }

    /**
     * 构建用户信息
     *
     * @return
     */
    private Account buildAccount() {
        // Returns null after showing a toast on any validation failure, so callers only need a
        // null check.
        Account account = null;
        String phone = mRegisterPhoneEditText.getText().toString();
        // Input shorter than 13 characters is rejected before the substring calls below, which
        // need at least 9 characters.
        if (phone.length() < 13) {
            showToastShort(R.string.toast_error_length_phone_number);
            return account;
        } else {
            // Drops the characters at indices 3 and 8, e.g. "138 1234 5678" becomes "13812345678";
            // anything after index 8 is kept.
            phone = phone.substring(0, 3) + phone.substring(4, 8) + phone.substring(9, phone.length());
            String captchaCode = mRegisterCaptchaCodeEditText.getText().toString();
            if (TextUtils.isEmpty(phone) || !MatchsFactory.matchePhone(phone)) {
                showToastShort(R.string.toast_error_invalid_phone_number);
            } else if (TextUtils.isEmpty(captchaCode) || !MatchsFactory.isNumber(captchaCode)) {
                showToastShort(R.string.toast_error_invalid_captcha_code);
            } else {
                account = new Account();
                account.setTel(phone);
                account.setCaptcha(captchaCode);
            }
        }
        return account;
    }

    @OnClick(R.id.next)
    void next() {
        final Account account = buildAccount();
        if (account != null) {
            // Only the success callback is overridden, so the next screen opens only after
            // codeCheck reports success.
            mRetrievePasswordSubscriber = new LSubscriberCallBack(LpCodeRegisterActivity.this) {
                @Override
                public void onRequestSusses(Object o) {
                    super.onRequestSusses(o);
                    Intent intent = new Intent(LpCodeRegisterActivity.this, LpConfirmRegisterActivity.class);
                    // Passes the number without the dropped characters, plus the mode flag, under
                    // the keys LpConfirmRegisterActivity reads.
                    intent.putExtra("tel", account.getTel());
                    intent.putExtra("mIsRegister", mIsRegister);
                    startActivity(intent);
                }
            };
            LpAccountUtil.codeCheck(mRetrievePasswordSubscriber, account);
        }
    }

    @OnClick(R.id.register_get_captcha_code)
    void getCaptchaCode() {
        final AccountCaptcha accountCaptcha = new AccountCaptcha();
        String phone = mRegisterPhoneEditText.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToastShort(R.string.toast_error_empty_phone_number);
            return;
        }
        // Same 13-character check and index 3 and 8 stripping as buildAccount, but no captcha is
        // needed yet.
        if (phone.length() < 13) {
            showToastShort(R.string.toast_error_length_phone_number);
            return;
        } else {
            phone = phone.substring(0, 3) + phone.substring(4, 8) + phone.substring(9, phone.length());
            if (!MatchsFactory.matchePhone(phone)) {
                showToastShort(R.string.toast_error_invalid_phone_number);
                return;
            }
            accountCaptcha.setTel(phone);
        }
        // Tells the request whether the code is for registration or for a password reset.
        accountCaptcha.setRegister(mIsRegister);
        mGetCaptchaSubscriber = new LSubscriberCallBack(getContext()) {
            @Override
            public void onRequestSusses(Object o) {
                LpCodeRegisterActivity.this.showToastShort(R.string.toast_get_captcha_successful);
                // Storing the send time starts the cooldown, and message 1 renders it at once.
                CacheOptFactory.setCaptchaTime(getContext(), System.currentTimeMillis());
                mHandler.sendEmptyMessage(1);
            }
        };
        LpAccountUtil.getCaptchaCode(mGetCaptchaSubscriber, accountCaptcha);
    }

    /**
     * Bound to both fields, so an edit in either re-evaluates the next button.
     */
    @OnTextChanged(value = {R.id.register_captcha_code, R.id.register_phone_num}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void watchChanged() {
        updateRegisterState();
    }

    private void updateRegisterState() {
        final boolean isEnable = ListenerFactory.isEnableByEditTextEmpty(next, mRegisterCaptchaCodeEditText,
                mRegisterPhoneEditText);
        next.setEnabled(isEnable);
    }

    /**
     * Phone field only: while a countdown runs, isTimeing is true and the captcha button stays
     * disabled whatever is typed.
     */
    @OnTextChanged(value = R.id.register_phone_num, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void watchChangedCode() {
        if (!isTimeing) {
            updateCodeState();
        }
    }

    private void updateCodeState() {
        final boolean isEnable = ListenerFactory.isEnableByEditTextEmpty(mRegisterGetCaptchaCodeButton,mRegisterPhoneEditText);
        mRegisterGetCaptchaCodeButton.setEnabled(isEnable);
    }

    /**
     * Written only by CountHandler; true while the 60-second cooldown is still running.
     */
    boolean isTimeing = false;

    /**
     * Each message 1 recomputes the remaining cooldown from the stored timestamp and, while time
     * remains, reposts itself one second later, so the label ticks down until the time is up.
     */
    private class CountHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                final long lastTime = CacheOptFactory.getCaptchaTime(getContext());
                // Remaining = 60,000 minus elapsed ms; e.g. a code sent 15,000 ms ago leaves
                // 45,000 ms, shown as "45 s".
                final long countDownInterval = 60 * 1000 - (System.currentTimeMillis() - lastTime);
                // Only a negative remainder ends the countdown; at exactly zero one more "00 s"
                // tick is shown.
                if (countDownInterval < 0) {
                    isTimeing = false;
                    // On expiry the button's enabled state again depends only on the phone field's
                    // contents.
                    final boolean isEnable = ListenerFactory.isEnableByEditTextEmpty(mRegisterGetCaptchaCodeButton,mRegisterPhoneEditText);
                    mRegisterGetCaptchaCodeButton.setEnabled(isEnable);
                    mRegisterGetCaptchaCodeButton.setText(R.string.get_validatenum);
                } else {
                    isTimeing = true;
                    mRegisterGetCaptchaCodeButton.setText(mTimeFormat.format(new Date(countDownInterval)) + " s");
                    if (mRegisterGetCaptchaCodeButton.isEnabled()) {
                        mRegisterGetCaptchaCodeButton.setEnabled(false);
                    }
                    sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    }
}
