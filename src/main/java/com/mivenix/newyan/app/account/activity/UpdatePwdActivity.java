/*
 * Change-password form. One shared watcher keeps the confirm button in step with both fields, and
 * a click checks the input locally before any request. The checks run in a fixed order: the old
 * password against the saved login, then emptiness, length, letters and digits, and equality with
 * the old password. The first failure shows its toast. A form that passes sends a ChangePassword
 * for the logged-in id through AccountUtil.password, and onDestroy unsubscribes that request if it
 * is still pending.
 */
package com.mivenix.newyan.app.account.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quatato.newyanmodel.model.Account;
import com.quatato.newyanmodel.model.ChangePassword;
import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.component.tools.ListenerFactory;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.MatchsFactory;
import com.mivenix.newyan.tools.ToastFactory;
import com.mivenix.newyan.util.AccountUtil;

/**
 * Change password: the old one must match the saved login, the new one has at least 6 letters
 * and digits and differs from the old. On success the saved login keeps the new password.
 */
public class UpdatePwdActivity extends BaseNoMainActivity implements View.OnClickListener {
    EditText mEdtOldPwd;
    EditText mEdtNewPwd;
    Button mBtnConfirm;
    private SubscriberCallBack mChangePasswordCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        setActionBarTitle(R.string.updatepwd);
        mEdtOldPwd = (EditText) findViewById(R.id.edt_oldpwd);
        mEdtNewPwd = (EditText) findViewById(R.id.edt_newpwd);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
        // One watcher serves both fields, so editing either one recomputes the button.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                changeSubmitEnable();
            }
        };
        mEdtOldPwd.addTextChangedListener(watcher);
        mEdtNewPwd.addTextChangedListener(watcher);
        // Sets the state before any typing.
        changeSubmitEnable();
    }

    private void changeSubmitEnable() {
        // ListenerFactory decides the button state from the two fields.
        ListenerFactory.isEnableByEditTextEmpty(mBtnConfirm, mEdtOldPwd, mEdtNewPwd);
    }

    @Override
    public void onClick(View v) {
        String oldpwd = mEdtOldPwd.getText().toString();
        final String newpwd = mEdtNewPwd.getText().toString();
        // The saved login info holds the password LoginActivity stored; with no saved login, every
        // attempt is refused as a wrong old password.
        final Account loginInfo = CacheOptFactory.getLoginInfo(this);
        if (loginInfo == null || !oldpwd.equals(loginInfo.getPassword())) {
            showToastShort(R.string.old_error_pwd);
        } else if (TextUtils.isEmpty(newpwd)) {
            showToastShort(R.string.empty_pwd);
        } else if (newpwd.length() < 6) {
            showToastShort(String.format(getString(R.string.new_er_pwdlen), 6));
        } else if (!MatchsFactory.isNumAndletter(newpwd)) {
            showToastShort(R.string.er_pwdcontent);
        } else if (oldpwd.equals(newpwd)) {
            showToastShort(R.string.er_pwd_equals);
        } else {
            ChangePassword changePassword = new ChangePassword();
            changePassword.setId(CacheOptFactory.getLoginId(this));
            changePassword.setOldPassword(oldpwd);
            changePassword.setNewPassword(newpwd);
            mChangePasswordCallBack = new SubscriberCallBack(this) {
                @Override
                public void onRequestSusses(Object obj) {
                    super.onRequestSusses(obj);
                    ToastFactory.showToastShort(UpdatePwdActivity.this, R.string.chagepwd_success);
                    // The cached login gets the new password, so a later change is checked against
                    // it rather than the old one.
                    loginInfo.setPassword(newpwd);
                    CacheOptFactory.saveLoginInfo(UpdatePwdActivity.this, loginInfo);
                    finish();
                }

                @Override
                public boolean isSelfDealError(int errorcode) {
                    // 1013: the server does not accept the old password.
                    if (errorcode == 1013) {
                        showToastShort(R.string.old_error_pwd);
                        return true;
                    }
                    // Any other code returns false and is left to SubscriberCallBack.
                    return false;
                }
            };
            AccountUtil.password(mChangePasswordCallBack, changePassword);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mChangePasswordCallBack != null && !mChangePasswordCallBack.isUnsubscribed()) {
            mChangePasswordCallBack.unsubscribe();
        }
    }
}
