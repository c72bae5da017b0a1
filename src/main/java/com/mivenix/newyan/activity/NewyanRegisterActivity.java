/*
 * Drives one shared form for two flows, chosen by the "type" extra: 1 is registration, and any
 * other value shows the password-reset layout. The get-code button checks the phone number and
 * calls AccountUtil.verify. onVerifyResult then decides whether to request a code,
 * onCheckCodeResult starts a 60-second button countdown, and the submit button runs textVerify
 * before calling register or resetPassword. Each request answers through one of the listener
 * callbacks, which shows its message and on success closes the screen.
 */
package com.mivenix.newyan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.welteza.entity.AccountInformation;
import com.welteza.model.AccountResult;
import com.welteza.util.AccountUtil;
import com.mivenix.newyan.R;
import com.brarolia.gts.util.JpushUtil;
import com.brarolia.gts.util.StringUtil;
import com.brarolia.gts.util.Utils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册
 */
public class NewyanRegisterActivity extends NewyanBaseActivity implements View.OnClickListener, AccountUtil.RegisterListener {

	private EditText signup_phone_edt, signup_pwd_edt, signup_repeatpwd_edt, signup_checkcode_edt;
	private Button register_btn;
	private CheckBox agree_cb;
	private int ACTION_TYPE = 0;
	private String account, password, repeatPwd, verifyCode;
	private Button btn_getCode;
	private String repeatVerifyCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);
		initView();
		// The flow defaults to registration when no "type" extra is passed. The submit button acts
		// only for 1 or 2.
		ACTION_TYPE = getIntent().getIntExtra("type", 1);
		// 1代表注册 ，2代表查找密码

		if (ACTION_TYPE == 1) {
			setActionBarLayout("账号注册", true, null);
			register_btn.setText("注册");
			// The agreement checkbox exists only in registration mode, where it enables or
			// disables the submit button.
			setAgree();
		} else {
			setActionBarLayout("忘记密码", true, true);
			findViewById(R.id.signup_ll_show).setVisibility(View.GONE);
			register_btn.setText("确定");
		}
	}

	@Override
	public void homeClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(signup_phone_edt.getWindowToken(), 0);
		}
		super.homeClick(v);
	}

	private void initView() {
		signup_phone_edt = (EditText) findViewById(R.id.signup_phone_edt);
		signup_pwd_edt = (EditText) findViewById(R.id.signup_pwd_edt);
		// Each password field gets its own watcher, because the watcher keeps the text from before
		// the latest edit.
		signup_pwd_edt.addTextChangedListener(new MyTextatWatch(signup_pwd_edt));
		signup_repeatpwd_edt = (EditText) findViewById(R.id.signup_repeatPwd_edt);
		signup_repeatpwd_edt.addTextChangedListener(new MyTextatWatch(signup_repeatpwd_edt));
		signup_checkcode_edt = (EditText) findViewById(R.id.signup_checkCode_edt);
		btn_getCode = (Button) findViewById(R.id.btn_getCode);
		btn_getCode.setOnClickListener(this);
		register_btn = (Button) findViewById(R.id.signup_btn_login);
		register_btn.setOnClickListener(this);
	}

	/**
	 * Undoes any edit that leaves Chinese characters in the field. beforeTextChanged saves the old
	 * text; if the new text contains Chinese, it is restored and the cursor is placed at its end.
	 * Example: with "abc", typing "中" gives "abc中", so the field is reset to "abc" with the cursor
	 * at 3.
	 */
	class MyTextatWatch implements TextWatcher {
		EditText editText;
		String first = "";

		public MyTextatWatch(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			first = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String chager = s.toString();
			if (StringUtil.isContainChinese(chager)) {
				// setText fires this watcher again with the restored text, which has no Chinese,
				// so the nested call changes nothing and the loop stops.
				if (!first.equals(chager)) {
					int length = first.length();
					editText.setText(first);
					editText.setSelection(length);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	private void setAgree() {
		findViewById(R.id.signup_tv_agree).setOnClickListener(this);
		agree_cb = (CheckBox) findViewById(R.id.signup_cb_agree);
		agree_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					register_btn.setEnabled(true);
				else
					register_btn.setEnabled(false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getCode:

			if (!Utils.isNetworkConnected(this)) {
				setToast("网络不可用，请检查网络连接");
				return;
			}
			account = signup_phone_edt.getText().toString().trim();
			if (JpushUtil.isEmpty(account)) {
				setToast("账号不能为空");
				return;
			} else if (!NewyanRegisterActivity.isMobileNO(account)) {
				setToast("请输入正确的手机号码");
				return;
			}
			// The reply arrives in onVerifyResult, which chooses whether to ask for a code.
			AccountUtil.verify(this, account, this);
			break;
		case R.id.signup_btn_login:
			if (textVerify()) {
				if (ACTION_TYPE == 1) {
					// The account and password are stored before register is called. The failure
					// branch of onRegisterResult removes the key_account and pwd_account entries.
					AccountUtil.setAccount(this, account);
					AccountUtil.setPwdAccount(this, password);
					AccountUtil.register(this, this, verifyCode);
				} else if (ACTION_TYPE == 2) {
					AccountInformation accountInformation = new AccountInformation();
					accountInformation.setAccountId(account);
					// repeatPwd equals password here, because textVerify has already checked that
					// they match.
					accountInformation.setPassword(repeatPwd);
					AccountUtil.resetPassword(this, accountInformation, this, verifyCode);
				}
			}
			break;
		case R.id.signup_tv_agree:
			startActivity(new Intent(this, NewyanAgreementActivity.class));
			break;
		}
	}

	/***
	 * 验证注册手机信息
	 */
	public boolean textVerify() {
		// Checks run in order and stop at the first failure, so only one toast appears; the code
		// field is checked last.
		if (!Utils.isNetworkConnected(this)) {
			setToast("网络不可用，请检查网络连接");
			return false;
		}
		account = signup_phone_edt.getText().toString().trim();
		password = signup_pwd_edt.getText().toString().trim();
		repeatPwd = signup_repeatpwd_edt.getText().toString().trim();
		if (JpushUtil.isEmpty(account)) {
			setToast("账号不能为空");
			return false;
		} else if (!NewyanRegisterActivity.isMobileNO(account)) {
			setToast("请输入正确的手机号码");
			return false;
		} else if (JpushUtil.isEmpty(password)) {
			setToast("密码不能为空");
			return false;
		} else if (password.length() < 6) {
			setToast("密码长度不能小于6位");
			return false;
		} else if (!password.equals(repeatPwd)) {
			setToast("两次输入的密码不一致");
			return false;
		}
		/** 获取验证码 **/
		verifyCode = signup_checkcode_edt.getText().toString().trim();
		if (StringUtil.isEmpty(verifyCode)) {
			setToast("验证码不能为空");
			return false;
		}
		return true;
	}

	/**
	 * 验证手机号码的正确性
	 */
	public static boolean isMobileNO(String mobiles) {
		// Requires exactly 11 digits starting with 13x, 17x, 18x, 15x except 154, or 145/147. For
		// example, "13800000000" matches, while "15400000000" and a 10-digit number do not.
		Pattern p = Pattern
				.compile("^((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-9])|(14[5,7]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 注册结果
	 */
	@Override
	public void onRegisterResult(AccountResult accountResult) {
		// A net state of -1 only shows the message, without clearing stored credentials or closing
		// the screen.
		if (accountResult.getNetState() == -1) {
			setToast(accountResult.getMessage());
		} else if (accountResult.isFlag()) {
			setToast(accountResult.getMessage());
			// On success, result code 1 hands the account and password back to the caller.
			setResult(1, new Intent().putExtra("name", account).putExtra("pwd", password));
			finish();
		} else {
			setToast(accountResult.getMessage());
			AccountUtil.remove(this, "key_account");
			AccountUtil.remove(this, "pwd_account");
		}
	}

	@Override
	public void onVerifyResult(AccountResult accountResult) {
		if (accountResult.getNetState() == -1) {
			setToast(accountResult.getMessage());
		} else {
			// Reset mode reports a false flag as "account does not exist", so the flag is read as
			// "account exists": registration asks for a code only when it is false, and reset only
			// when it is true.
			if (ACTION_TYPE == 1) {
				if (accountResult.isFlag()) {
					setToast(accountResult.getMessage());
				} else {
					AccountUtil.checkCode(this, account, this);
				}
			} else {
				if (accountResult.isFlag()) {
					AccountUtil.checkCode(this, account, this);
				} else {
					setToast("账号不存在");
				}
			}
		}
	}

	@Override
	public void onCheckCodeResult(AccountResult accountResult) {
		if (accountResult == null) {
			setToast("网络异常");
			return;
		}
		if (accountResult.getNetState() == -1) {
			setToast(accountResult.getMessage());
		} else if (accountResult.isFlag()) {
			long time = System.currentTimeMillis();
			// The countdown starts from the moment the code request succeeds.
			Countdown(time);
		}
	}

	@Override
	public void onResetPwdResult(AccountResult accountResult) {
		if (accountResult == null) {
			setToast("网络异常");
			return;
		}
		setToast(accountResult.getMessage());
		if (accountResult.isFlag()) {
			// The message is always shown, but the screen closes only when both the flag and the
			// net state indicate success.
			if(accountResult.getNetState() != -1){
			finish();
			}
		}
	}

	private Timer timer;

	/**
	 * Returns at once if time is 0 or more than 60 s old. Otherwise it disables the button,
	 * replaces any running timer and ticks every second starting now. now is worked out once: a
	 * call made 5 s after time starts at 55 and shows 55, 54 and so on down to 1. At 0 the button
	 * text is restored, the button is enabled again and the timer is cancelled.
	 */
	public void Countdown(final long time) {

		if (time == 0 || System.currentTimeMillis() - time > 60 * 1000) {
			return;
		}

		btn_getCode.setEnabled(false);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			int now = (int) ((60 * 1000 - (System.currentTimeMillis() - time)) / 1000);

			@Override
			public void run() {

				if (now > 0) {
					// Tick work runs on the timer thread, so the button is updated through post on
					// the UI thread.
					btn_getCode.post(new Runnable() {
						@Override
						public void run() {
							btn_getCode.setText(now + "秒后继续");
							now--;

						}
					});
				} else {
					btn_getCode.post(new Runnable() {
						@Override
						public void run() {
							btn_getCode.setText("获取验证码");
							btn_getCode.setEnabled(true);
							if (timer != null) {
								timer.cancel();
							}
							timer = null;
						}
					});
				}
			}
		}, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops further posts to the button after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
	}
}
