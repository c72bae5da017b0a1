/*
 * Lets a logged-in user change their password. onCreate binds the views, sets the title and wires
 * a clear button and a show/hide toggle for the new-password field. Every edit of either field
 * re-runs the confirm-button enable check. confirm validates the input against the cached login
 * info and then sends a ChangePassword request through LpAccountUtil. On success the callback
 * saves the new password to the cache and closes the screen. The callback is kept in a field so
 * onDestroy can cancel a request that is still running.
 */
package com.mivenix.newyan.app.account.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.quatato.newyanmodel.model.Account;
import com.quatato.newyanmodel.model.ChangePassword;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.network.LSubscriberCallBack;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.component.tools.ListenerFactory;
import com.mivenix.newyan.tools.MatchsFactory;
import com.mivenix.newyan.tools.ToastFactory;
import com.mivenix.newyan.util.LpAccountUtil;

public class LUpdatePwdActivity extends BaseNoMainActivity {

	@BindView(R.id.edt_oldpwd)
	EditText mEdtOldPwd;
	@BindView(R.id.edt_newpwd)
	EditText mEdtNewPwd;
	@BindView(R.id.btn_confirm)
	Button mBtnConfirm;

	/**
	 * Set on each confirm that passes validation; onDestroy unsubscribes it if it is still active.
	 */
	private LSubscriberCallBack mChangePasswordCallBack;

	@BindView(R.id.delete_pwd)
	ImageView deletePwd;
	@BindView(R.id.visible)
	ImageView visible;
	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.tv_left)
	TextView tvLeft;
	@BindView(R.id.tv_right)
	TextView tvRight;
	@BindView(R.id.ib_right)
	ImageButton ibRight;

	/**
	 * True means the new password is currently masked, so the next tap on the toggle reveals it.
	 */
	boolean isPasswordHidden = true;

	/**
	 * Bound to both fields, so the button state follows the text of either one.
	 */
	@OnTextChanged(value = { R.id.edt_oldpwd, R.id.edt_newpwd }, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
	void textWatchChanged() {
		changeSubmitEnable();
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd_lpad);
		ButterKnife.bind(this);
		// Run once here because the watchers only fire on later edits.
		changeSubmitEnable();
		title.setText(getString(R.string.updatepwd));
		initLapdPwdControl();
	}

	private void initLapdPwdControl() {
		ImageView deletePwd = (ImageView)findViewById(R.id.delete_pwd);
		deletePwd.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Only the new-password field is cleared; the old password stays.
				mEdtNewPwd.setText("");
			}
		});
		final ImageView visible = (ImageView)findViewById(R.id.visible);
		visible.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (isPasswordHidden) {
					mEdtNewPwd.setTransformationMethod((HideReturnsTransformationMethod.getInstance()));
					visible.setImageResource(R.drawable.btn_pwd_invisible);
					// Moves the cursor back to the end of the text after the display mode changes.
					mEdtNewPwd.setSelection(mEdtNewPwd.length());
				} else {
					mEdtNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					visible.setImageResource(R.drawable.btn_pwd_visible);
					mEdtNewPwd.setSelection(mEdtNewPwd.length());
				}
				// The flag is flipped after either branch, so taps alternate between showing and
				// hiding.
				isPasswordHidden = !isPasswordHidden;
			}
		});
	}

	@Override protected void onStart() {
		super.onStart();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// A request still in flight is unsubscribed so its callback cannot finish or toast on a
		// destroyed screen.
		if (mChangePasswordCallBack != null && !mChangePasswordCallBack.isUnsubscribed()) {
			mChangePasswordCallBack.unsubscribe();
		}
		mChangePasswordCallBack = null;
	}

	@OnClick(R.id.btn_confirm)
	public void confirm(View v) {
		String oldpwd = mEdtOldPwd.getText().toString();
		final String newpwd = mEdtNewPwd.getText().toString();
		final Account loginInfo = CacheOptFactory.getLoginInfo(this);
		String passwordCache = loginInfo.getPassword();
		// Checks run in a fixed order and only the first failure is shown: old password equals the
		// cached one, new is non-empty, both have at least 6 characters, new passes
		// isNumAndletter, and new differs from old.
		if (!oldpwd.equals(passwordCache)) {
			showToastShort(R.string.old_error_pwd);
		} else {
			if (TextUtils.isEmpty(newpwd)) {
				showToastShort(R.string.empty_pwd);
			} else if (oldpwd.length() < 6 || newpwd.length() < 6) {
				String em = getString(R.string.new_er_pwdlen);
				showToastShort(String.format(em, 6));
			} else {
				if (!MatchsFactory.isNumAndletter(newpwd)) {
					showToastShort(R.string.er_pwdcontent);
				} else {
					if (oldpwd.equals(newpwd)) {
						showToastShort(R.string.er_pwd_equals);
					} else {
						final ChangePassword mChangePassword = new ChangePassword();
						long id = CacheOptFactory.getLoginId(this);
						mChangePassword.setId(id);
						mChangePassword.setOldPassword(oldpwd);
						mChangePassword.setNewPassword(newpwd);

						mChangePasswordCallBack = new LSubscriberCallBack(this) {
							@Override public void onRequestSusses(Object obj) {
								super.onRequestSusses(obj);
								ToastFactory.showToastShort(LUpdatePwdActivity.this.getContext(), R.string.chagepwd_success);
								CacheOptFactory.getLoginInfo(LUpdatePwdActivity.this);
								// The account object read at the start of this confirm gets the
								// new password and is saved, so a later confirm compares against
								// it.
								loginInfo.setPassword(newpwd);
								CacheOptFactory.saveLoginInfo(LUpdatePwdActivity.this, loginInfo);
								LUpdatePwdActivity.this.finish();
							}

							// Code 1013 shows the wrong-old-password message; other codes show
							// nothing here, and true is returned for every code.
							@Override public boolean isSelfDealError(int errorcode) {
								if (errorcode == 1013) {
									LUpdatePwdActivity.this.showToastShort(R.string.old_error_pwd);
								}
								return true;
							}
						};

						LpAccountUtil.password(mChangePasswordCallBack, mChangePassword);
					}
				}
			}
		}
	}

	private void changeSubmitEnable() {
		// Passes the button and both fields to the shared helper, which decides whether confirm is
		// enabled.
		ListenerFactory.isEnableByEditTextEmpty(mBtnConfirm, mEdtOldPwd, mEdtNewPwd);
	}


}
