/*
 * Runs the login screen. It prefills the account from the cached login phone or an incoming
 * USERNAME extra, keeps the login button enabled only while both account and password are
 * non-empty, and lets the user clear or reveal the password. On login it strips two separator
 * characters from the typed account, checks it, and builds an Account request with package, app
 * version, language, password and IMEI. It then hands the request to LpAccountUtil with a callback
 * subscriber, which caches a successful result and replaces this screen with LpMainActivity. The
 * subscriber is kept in a field so that onStop can cancel it. Register and forgot-password both
 * open LpCodeRegisterActivity, and a finished registration returns its username through request
 * code 1008.
 */
package com.mivenix.newyan.app.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.jpush.android.api.JPushInterface;

import com.quatato.newyanmodel.model.Account;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.LpMainActivity;
import com.mivenix.newyan.app.network.LSubscriberCallBack;
import com.mivenix.newyan.base.activity.HaveNetBaseActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.component.MyTextWatcher;
import com.mivenix.newyan.tools.LocalUtil;
import com.mivenix.newyan.tools.StringUtil;
import com.mivenix.newyan.tools.TelephonyFactory;
import com.mivenix.newyan.util.LpAccountUtil;

public class LpLoginActivity extends HaveNetBaseActivity {
    @BindView(R.id.login_account_edit_text)
    EditText mLoginAccountEditText;
    @BindView(R.id.login_password_edit_text)
    EditText mLoginPasswordEditText;
    @BindView(R.id.login_login_button)
    Button mLoginButton;
    /**
     * Set by login; onStop cancels it while it is still subscribed, and onStart resets it to null.
     */
    private LSubscriberCallBack mLoginSubscriber;

    /**
     * Bound to both edit texts and called after every change, so an edit to either field
     * re-evaluates the button state.
     */
    @OnTextChanged(value = {R.id.login_account_edit_text, R.id.login_password_edit_text},
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void textWatcher() {
        changeButtonEnable();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // On API 21 and later the window draws a transparent status bar itself, and the layout
        // extends underneath it.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0x00000000);
        }
        setContentView(R.layout.activity_login_ip);
        // Binding must follow setContentView and come before initLapdPwdControl and every use of
        // the three view fields, which stay null until then.
        ButterKnife.bind(this);
        initLapdPwdControl();
        // Outside a Chinese locale the account field switches to email-address text input.
        if (!LocalUtil.isZh(getContext())) {
            final int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            mLoginAccountEditText.setInputType(inputType);
        }
        String tel = CacheOptFactory.getLoginTel(this);
        if (!TextUtils.isEmpty(tel)) {
            mLoginAccountEditText.setText(tel);
            mLoginAccountEditText.setSelection(tel.length()+2);
        }
        // The text watcher only fires on edits, so this direct call sets the initial state when
        // nothing was prefilled; with empty fields the button stays disabled.
        changeButtonEnable();
    }
    @Override
    protected void onResume() {
        // This is read on every resume, so a USERNAME extra in the launching intent overwrites
        // whatever the user typed before the screen left the foreground.
        String phoneNumber = getIntent().getStringExtra("USERNAME");
        if(phoneNumber!=null&&!phoneNumber.isEmpty()){
            mLoginAccountEditText.setText(phoneNumber);
            mLoginAccountEditText.setSelection(phoneNumber.length()+2);
        }
        super.onResume();

    }
    @Override
    protected void onStart() {
        super.onStart();
        // Each visible period starts with no login request pending.
        mLoginSubscriber = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a login still in flight is cancelled: setDismiss is called first, then the
        // subscription is dropped and the field is cleared.
        if (mLoginSubscriber != null && !mLoginSubscriber.isUnsubscribed()) {
            mLoginSubscriber.setDismiss();
            mLoginSubscriber.unsubscribe();
            mLoginSubscriber = null;
        }

    }

    private void initLapdPwdControl(){
        //添加账号输入框监听器
        mLoginAccountEditText.addTextChangedListener(new MyTextWatcher(mLoginAccountEditText, this));

        //密码可见性控制，点击visible切换密码的显示与隐藏
        final ImageView visible = (ImageView) this.findViewById(R.id.visible);
        // The delete icon empties only the password field; the account is kept.
        final ImageView deletePwd = (ImageView) this.findViewById(R.id.delete_pwd);
        deletePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginPasswordEditText.setText("");
            }
        });
        visible.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // isPasswordHidden true means the password is hidden now, so this click reveals it. The
                // cursor is moved back to the end because changing the transformation method
                // resets it.
                if (isPasswordHidden) {
                    mLoginPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); //设置文本为不隐藏模式
                    visible.setImageResource(R.drawable.re_btn_pwd_invisible);
                    mLoginPasswordEditText.setSelection(mLoginPasswordEditText.length());
                } else {
                    mLoginPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    visible.setImageResource(R.drawable.re_btn_pwd_visible);
                    mLoginPasswordEditText.setSelection(mLoginPasswordEditText.length());
                }
                isPasswordHidden = !isPasswordHidden;
            }
        });
    }

    /**
     * Starts true, and the visible icon's handler flips it after every tap.
     */
    boolean isPasswordHidden = true;
    @OnClick(R.id.login_login_button)
    public void login() {
        String account = mLoginAccountEditText.getText().toString();
        // Fewer than 13 characters is rejected as too short a phone number. For example, "123 4567
        // 8901" has 13 characters; it loses the characters at index 3 and index 8 and becomes
        // "12345678901".
        if (account.length() < 13) {
            showToastShort(com.mivenix.newyan.R.string.toast_error_length_phone_number);
        } else {
            //去掉第4位和第9位的分隔字符
            account=account.substring(0,3)+
                    account.substring(4,8)+
                    account.substring(9,account.length());
            final String pwd = mLoginPasswordEditText.getText().toString();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
                showToastShort(R.string.login_account_password_is_null);
            } else {
                // Chinese characters are rejected before any request is built.
                if (StringUtil.isContainChinese(account)) {
                    showToastShort(R.string.pt_account_chinese);
                } else {
                    final Account accountObject = new Account();
                    accountObject.setPkg(getContext().getPackageName());
                    accountObject.setAppVersion(TelephonyFactory.getAppVersionName(getContext()));
                    if (!"LOCAL".equals("FOREIGN")) {
                        accountObject.setTel(account);
                    } else {
                        accountObject.setEmail(account);
                    }
                    setLang(accountObject);
                    accountObject.setPassword(pwd);
                    // The IMEI goes out with the request and is copied onto the cached account on
                    // success.
                    accountObject.setImei(TelephonyFactory.getIMEI(getContext()));
                    // The subscriber is stored before the call so that onStop can cancel this
                    // request.
                    mLoginSubscriber = new LSubscriberCallBack(this) {
                        @Override
                        public void onRequestSusses(Object obj) {
                            // A null response is ignored, which leaves the user on this screen.
                            if (obj != null) {
                                if (JPushInterface.isPushStopped(LpLoginActivity.this.getContext())) {
                                    JPushInterface.resumePush(LpLoginActivity.this.getContext());
                                }
                                Account account = (Account) obj;
                                // The password and IMEI sent with the request are copied onto the
                                // returned account, and its language is set again, before the
                                // account is cached.
                                account.setPassword(accountObject.getPassword());
                                account.setImei(accountObject.getImei());
                                LpLoginActivity.this.setLang(account);
                                CacheOptFactory.saveLoginInfo(LpLoginActivity.this.getContext(), account);
                                Intent mIntent = new Intent(LpLoginActivity.this.getContext(), LpMainActivity.class);
                                LpLoginActivity.this.startActivity(mIntent);
                                // Finishing removes the login screen, so pressing Back on the main
                                // screen does not return here.
                                LpLoginActivity.this.finish();
                            }
                        }
                    };
                    LpAccountUtil.loginInLpad(mLoginSubscriber, accountObject);
                }
            }
        }
    }
    //判断语言
    public void setLang(Account account) {
        // The language code follows the device locale: 0 for Chinese and 1 for any other locale.
        // It is applied both to the request and to the cached result.
        if (LocalUtil.isZh(getContext())) {
            account.setLang(0);
        } else {
            account.setLang(1);
        }
    }
    /**
     * Opens the code screen with isregister false and does not wait for a result.
     */
    public void forgetPwd(View view) {
        Intent intent = new Intent(this,LpCodeRegisterActivity.class);
        intent.putExtra("isregister",false);
        startActivity(intent);
    }
    public void register(View view) {
        Intent intent = new Intent(this,LpCodeRegisterActivity.class);
        intent.putExtra("isregister",true);
        // Request code 1008 is the one activityResultSussce matches to copy the registered
        // username into the account field.
        startActivityForResult(intent, 1008);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are dispatched; any other result code gets just the super call.
        switch (resultCode) {
            case Activity.RESULT_OK:
                this.activityResultSussce(data, requestCode);
                break;
            default:
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    private void activityResultSussce(Intent data, int requestCode) {
        switch (requestCode){
            case 1008:
                String username = data.getStringExtra("USERNAME");
                mLoginAccountEditText.setText(username);
                break;
            default:
        }
    }
    private void changeButtonEnable() {
        String account = mLoginAccountEditText.getText().toString();
        String pwd = mLoginPasswordEditText.getText().toString();
        // Disables first, then enables only when both fields are non-empty. TextUtils.isEmpty
        // checks length only, so spaces count as content.
        mLoginButton.setEnabled(false);
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
                mLoginButton.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when mDoubleClickExitApp.onBackKeyDown returns true;
        // otherwise the press is consumed.
        if(mDoubleClickExitApp.onBackKeyDown()) {
            super.onBackPressed();
        }
    }
}
