/*
 * Second step of the register or password-reset flow: the phone number arrives from the previous
 * screen in the tel extra, the user picks a password, and confirm sends either a register or a
 * retrieve-password request depending on the mIsRegister extra. Both paths validate the password
 * through buildAccount and, on success, show a toast and open LpLoginActivity with the number. The
 * confirm button is enabled from the contents of the two fields. Two image buttons clear the
 * password or toggle whether it is shown.
 */
package com.mivenix.newyan.app.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.quatato.newyanmodel.model.Account;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.network.LSubscriberCallBack;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.component.tools.ListenerFactory;
import com.mivenix.newyan.tools.MatchsFactory;
import com.mivenix.newyan.util.CommonUtil;
import com.mivenix.newyan.util.LpAccountUtil;

public class LpConfirmRegisterActivity extends BaseNoMainActivity {

    @BindView(R.id.register_phone_num)
    EditText mRegisterPhoneEditText;
    @BindView(R.id.register_password)
    EditText mRegisterPasswordEditText;
    @BindView(R.id.confirm)
    Button confirm;

    /**
     * Taken from the tel extra; buildAccount submits this value, not the phone field's current
     * text, so editing that field does not change the number sent.
     */
    private String phoneNumber;
    private LSubscriberCallBack mRegisterSubscriber;
    private LSubscriberCallBack mRetrievePasswordSubscriber;
    /**
     * Defaults to false when the extra is missing, which selects the retrieve-password path.
     */
    boolean mIsRegister;

    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(mIsRegister ? getString(R.string.register_title) : getString(R.string.retrieve_password_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_confirm);
        ButterKnife.bind(this);
        CommonUtil.setHintTextSize(this, mRegisterPasswordEditText, getString(R.string.confirm_pwd_hint), 13);

        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("tel");
        mIsRegister = intent.getBooleanExtra("mIsRegister", false);
        // Views are already bound, so setting the text fires watchChanged and sets the confirm
        // button's initial state.
        mRegisterPhoneEditText.setText(phoneNumber);
        initLapdPwdControl();
    }

    /**
     * True means the next tap on the visible icon reveals the password; each tap flips it.
     */
    boolean isPasswordHidden = true;

    private void initLapdPwdControl() {
        ImageView deletePwd = (ImageView) findViewById(R.id.delete_pwd);
        deletePwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mRegisterPasswordEditText.setText("");
            }
        });
        final ImageView visible = (ImageView) findViewById(R.id.visible);
        visible.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isPasswordHidden) {
                    // HideReturnsTransformationMethod shows the characters in plain text, and the
                    // icon switches to the opposite action.
                    mRegisterPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    visible.setImageResource(R.drawable.btn_pwd_invisible);
                    // Keeps the caret at the end of the text after the transformation change.
                    mRegisterPasswordEditText.setSelection(mRegisterPasswordEditText.length());
                } else {
                    mRegisterPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    visible.setImageResource(R.drawable.btn_pwd_visible);
                    mRegisterPasswordEditText.setSelection(mRegisterPasswordEditText.length());
                }
                isPasswordHidden = !isPasswordHidden;
            }
        });
    }

    /**
     * Fires after the edit is applied, so the enabled state reflects the text including the
     * keystroke.
     */
    @OnTextChanged(value = {R.id.register_phone_num, R.id.register_password}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void watchChanged() {
        updateRegisterState();
    }

    private void updateRegisterState() {
        // Recomputed from both fields after every edit to either of them.
        final boolean isEnable = ListenerFactory.isEnableByEditTextEmpty(mRegisterPhoneEditText,mRegisterPasswordEditText);
        confirm.setEnabled(isEnable);
    }

    @OnClick(R.id.confirm)
    void confirm() {
        if (mIsRegister) {
            // A null account means buildAccount has already shown the reason, so no request is
            // sent.
            final Account account = buildAccount();
            if (account == null) {
                return;
            }
            mRegisterSubscriber = new LSubscriberCallBack(LpConfirmRegisterActivity.this) {
                @Override
                public void onRequestSusses(Object o) {
                    super.onRequestSusses(o);
                    // mIsRegister is always true inside this branch, so the registration message
                    // is the one shown.
                    showToastShort(mIsRegister ? R.string.pt_regist_sussce : R.string.pt_findpwd_sussce);
                    Intent intent = new Intent(LpConfirmRegisterActivity.this, LpLoginActivity.class);
                    intent.putExtra("USERNAME", account.getTel());
                    startActivity(intent);
                }
            };
            LpAccountUtil.register(mRegisterSubscriber, account);
        } else {
            final Account account = buildAccount();
            if (account != null) {
                mRetrievePasswordSubscriber = new LSubscriberCallBack(LpConfirmRegisterActivity.this) {
                    @Override
                    public void onRequestSusses(Object o) {
                        super.onRequestSusses(o);
                        // mIsRegister is false in this branch, so the password-reset message is
                        // shown.
                        showToastShort(mIsRegister ? R.string.pt_regist_sussce : R.string.pt_findpwd_sussce);
                        Intent intent = new Intent(LpConfirmRegisterActivity.this, LpLoginActivity.class);
                        intent.putExtra("USERNAME", account.getTel());
                        startActivity(intent);
                    }
                };
                LpAccountUtil.retrievePassword(mRetrievePasswordSubscriber, account);
            }
        }
    }

    /**
     * 构建要注册的账号
     *
     * @return
     */

    private Account buildAccount() {
        // Checks run in order and stop at the first failure: empty, shorter than 6, then
        // MatchsFactory.isNumAndletter; e.g. "abc12" fails on length before the format check runs.
        Account account = null;
        String password = mRegisterPasswordEditText.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToastShort(R.string.toast_error_password_is_null);
        } else if (password.length() < 6) {
            showToastShort(getString(R.string.toast_error_invalid_password_length, 6));
        } else if (!MatchsFactory.isNumAndletter(password)) {
            showToastShort(R.string.toast_error_password_invalid_format);
        } else {
            account = new Account();
            account.setPassword(password);
            account.setTel(phoneNumber);
        }
        return account;
    }
}
