/*
 * Runs the login call on a worker thread and sends the result back to the main thread through a
 * Handler. Only that handler touches the UI, the preferences and navigation. login copies both
 * fields into accountId and password, and the handler reads those two fields later. A second tap
 * before the answer arrives therefore overwrites the values the first answer will save.
 */
package com.brarolia.gts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.mivenix.newyan.R;
import com.brarolia.gts.dto.BaseDto;
import com.brarolia.gts.service.AccountService;
import com.brarolia.gts.util.ToastUtil;

/**
 * 登录: the account's login through AccountService; on success the account and password are kept
 * in the "userInfo" preferences and MainActivity opens with them, else the service's message shows.
 */
public class LoginActivity extends FragmentActivity{

	private EditText etName, etPassword;
	private String accountId, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		etName = (EditText) findViewById(R.id.login_et_name);
		etPassword = (EditText) findViewById(R.id.login_et_password);
	}

	/** The login button (android:onClick in the layout). */
	public void login(View v) {
		// The name is trimmed but the password is used exactly as typed.
		accountId = etName.getText().toString().trim();
		password = etPassword.getText().toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					msg.obj = AccountService.login(accountId, password);
				} catch (Exception e) {
					// no answer: msg.obj stays null
				}
				// The message is sent on every path, so the handler runs once per tap whether the
				// call returned or threw.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * A no-argument Handler created with the activity on the main thread, so handleMessage runs
	 * there and may show toasts and start activities.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			BaseDto dto = (BaseDto) msg.obj;
			// A null result and a false flag both stop here with a toast; nothing is saved and the
			// screen stays open.
			if (dto == null || !dto.isFlag()) {
				ToastUtil.show(getApplicationContext(), dto == null ? "网络异常" : dto.getMessage());
				return;
			}
			// These are the keys StartActivity and MainActivity read back; commit writes them
			// before MainActivity is started.
			getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
					.putString("USER_NAME", accountId).putString("PASSWORD", password).commit();
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			intent.putExtra("accountId", accountId);
			intent.putExtra("password", password);
			startActivity(intent);
			// Finishing keeps the login screen from staying behind MainActivity.
			finish();
		}
	};
}
