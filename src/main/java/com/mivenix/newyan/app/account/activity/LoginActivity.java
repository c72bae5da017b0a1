/*
 * Login screen. The login button is enabled only while both the account and the password fields
 * hold text. A click builds an Account with the package, app version, language, password and IMEI
 * and sends it through AccountUtil.loginIn. On a non-null reply, push is resumed if it was
 * stopped, the server's Account is saved as the login info and NewMainActivity replaces this
 * screen. The request lives from the click until onStop cancels it, and registration returns a
 * username under request 1008 to prefill the account field.
 */
package com.mivenix.newyan.app.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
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
import com.mivenix.newyan.app.NewMainActivity;
import com.mivenix.newyan.base.activity.HaveNetBaseActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.LocalUtil;
import com.mivenix.newyan.tools.StringUtil;
import com.mivenix.newyan.tools.TelephonyFactory;
import com.mivenix.newyan.util.AccountUtil;

/**
 * 功能描述： 登录界面
 */
public class LoginActivity extends HaveNetBaseActivity {

	@BindView(R.id.login_account_edit_text)
	EditText mLoginAccountEditText;
	@BindView(R.id.login_password_edit_text)
	EditText mLoginPasswordEditText;

	@BindView(R.id.login_login_button)
	Button mLoginButton;

	@BindView(R.id.login_logo_image_view)
	ImageView mLoginLogoView;

	/**
	 * Non-null only while a login request may be pending; onStart clears it and onStop cancels it.
	 */
	private SubscriberCallBack mLoginSubscriber;

	/**
	 * Bound to both fields, so an edit in either one rechecks the button.
	 */
	@OnTextChanged(value = { R.id.login_account_edit_text, R.id.login_password_edit_text }, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
	void textWatcher() {
		changeButtonEnable();
	}

	boolean isClick = false;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The feature must be requested before setContentView adds content, or the window throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// From Lollipop on, the translucent bar flags are cleared and the layout is drawn under a
		// transparent status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		setContentView(R.layout.activity_login);
		ButterKnife.bind(this);
		if ("LOCAL".equals("NEUTRAL")) {
			mLoginLogoView.setImageDrawable(getResources().getDrawable(R.mipmap.device_img));
		} else {
			mLoginLogoView.setImageDrawable(getResources().getDrawable(R.mipmap.startpage_logo));
		}
		// Outside Chinese locales the account field gets an email-style keyboard.
		if (!LocalUtil.isZh(getContext())) {
			int inputType=InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			mLoginAccountEditText.setInputType(inputType);
		}
		// The last saved login phone number prefills the field, with the cursor placed at its end.
		String tel = CacheOptFactory.getLoginTel(this);
		if (!TextUtils.isEmpty(tel)) {
			mLoginAccountEditText.setText(tel);
			//添加对应格式电话
			if("LOCAL".equals("LPAD")){
				mLoginAccountEditText.setSelection(tel.length() + 2);
			}
			mLoginAccountEditText.setSelection(tel.length());
		}
		// Sets the initial button state for the case where nothing was prefilled.
		changeButtonEnable();
	}

	@Override protected void onStart() {
		super.onStart();
		// Any request left from before was already cancelled in onStop, so the reference is simply
		// dropped.
		mLoginSubscriber = null;
	}

	@Override protected void onStop() {
		super.onStop();
		// Cancelling when the screen stops means no late reply can start NewMainActivity from a
		// screen that is no longer shown.
		if (mLoginSubscriber != null && !mLoginSubscriber.isUnsubscribed()) {
			mLoginSubscriber.setDismiss();
			mLoginSubscriber.unsubscribe();
			mLoginSubscriber = null;
		}
	}

	/**
	 * 登录的方法
	 */
	@OnClick(com.mivenix.newyan.R.id.login_login_button)
	public void login() {
		String account = mLoginAccountEditText.getText().toString();
		if("LOCAL".equals("LPAD")) {
			//整理电话格式
			account = account.substring(0, 3) + account.substring(4, 8) + account.substring(9, 13);
		}
		String pwd = mLoginPasswordEditText.getText().toString();
		// An empty account or password gets a toast and no request is sent.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
			showToastShort(R.string.login_account_password_is_null);
		} else {
			// An account containing Chinese characters is refused before any request is sent.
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
				accountObject.setImei(TelephonyFactory.getIMEI(getContext()));
				mLoginSubscriber = new SubscriberCallBack(this) {
					@Override public void onRequestSusses(Object obj) {
						// A null reply leaves the user on this screen with nothing changed.
						if (obj != null) {
							if (JPushInterface.isPushStopped(LoginActivity.this.getContext())) {
								JPushInterface.resumePush(LoginActivity.this.getContext());
							}
							Account loginAccount = (Account)obj;
							// The typed password and IMEI are copied onto the server's account
							// before it is saved; UpdatePwdActivity later checks the old password
							// against this saved value.
							loginAccount.setPassword(accountObject.getPassword());
							loginAccount.setImei(accountObject.getImei());
							LoginActivity.this.setLang(loginAccount);
							CacheOptFactory.saveLoginInfo(LoginActivity.this.getContext(), loginAccount);
							Intent mIntent = new Intent(LoginActivity.this.getContext(), NewMainActivity.class);
							LoginActivity.this.startActivity(mIntent);
							// finish removes the login screen from the back stack.
							LoginActivity.this.finish();
						}
					}
				};
				AccountUtil.loginIn(mLoginSubscriber, accountObject);
			}
		}
	}

	/**
	 * Sets 0 for Chinese locales and 1 otherwise; it is applied to both the request and the saved
	 * reply.
	 */
	public void setLang(Account accountObject) {
		if (LocalUtil.isZh(getContext())) {
			accountObject.setLang(0);
		} else {
			accountObject.setLang(1);
		}
	}

	/**
	 * 忘记密码的方法
	 *
	 * @param view
	 */
	public void forgetPwd(View view) {
		Intent intent = AccountUtil.getForgotPasswordIntent(this);
		startActivity(intent);
	}

	/**
	 * 注册的方法
	 *
	 * @param view
	 */
	public void register(View view) {
		Intent intent = AccountUtil.getRegisterIntent(this);
		// Request 1008 lets a finished registration hand its username back through
		// onActivityResult.
		startActivityForResult(intent, 1008);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; every other result goes straight to super.
		switch (resultCode) {
			case Activity.RESULT_OK:
				activityResultSussce(data, requestCode);
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	private void activityResultSussce(Intent data, int requestCode) {
		switch (requestCode) {
			case 1008:
				// The username from registration prefills the account field, and the text watcher
				// then rechecks the button.
				String username = data.getStringExtra("USERNAME");
				mLoginAccountEditText.setText(username);
				break;
			default:
				break;
		}
	}

	private void changeButtonEnable() {
		String account = mLoginAccountEditText.getText().toString();
		String pwd = mLoginPasswordEditText.getText().toString();
		// The button is disabled first and enabled only when both fields have text; for example,
		// an account with an empty password leaves it disabled.
		mLoginButton.setEnabled(false);
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
			mLoginButton.setEnabled(true);
		}
	}

	@Override public void onBackPressed() {
		// Back closes the screen only when mDoubleClickExitApp.onBackKeyDown returns true.
		if (mDoubleClickExitApp.onBackKeyDown()) {
			super.onBackPressed();
		}
	}
}
