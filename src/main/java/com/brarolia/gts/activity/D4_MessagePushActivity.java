/*
 * Sends a typed text to a device. onClick checks the text and disables the send button. A worker
 * thread then asks DeviceService for a session for the account and IMEI and sends the text with
 * that session. The outcome comes back as a single what code to the main-thread handler, which
 * re-enables sending and shows the matching toast; only a success clears the text.
 */
package com.brarolia.gts.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mivenix.newyan.R;
import com.brarolia.gts.dto.DeviceDto;
import com.brarolia.gts.dto.SessionIdDto;
import com.brarolia.gts.service.DeviceService;
import com.brarolia.gts.util.ToastUtil;

/**
 * 信息推送: sends a text to the device's screen. Extras: accountId, deviceId, imeiNumber. The
 * device session is fetched first, then the message goes out with it.
 */
public class D4_MessagePushActivity extends BaseActivity {

	/** Message type of a text shown on the device's screen. */
	private static final int TYPE_BIT_DISPLAY_SCREEN = 0x04;

	private String accountId;
	private String deviceId;
	private String imeiNumber;
	private EditText etMessage;
	private View btnSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(R.layout.d4_message_push);
		setTitleName("信息推送");
		setRightText("发送");
		accountId = getIntent().getStringExtra("accountId");
		deviceId = getIntent().getStringExtra("deviceId");
		imeiNumber = getIntent().getStringExtra("imeiNumber");
		etMessage = (EditText) findViewById(R.id.et_message);
		// The title bar's right text serves as the send button, so it is found by its id in the
		// base layout.
		btnSend = findViewById(R.id.tv_right);
	}

	@Override
	public void onClick(View v) {
		// The right text is the only click this screen handles.
		if (v.getId() != R.id.tv_right) {
			return;
		}
		// The text is trimmed first, so a text of only spaces counts as empty.
		final String message = etMessage.getText().toString().trim();
		if (TextUtils.isEmpty(message)) {
			ToastUtil.show(getApplicationContext(), "推送内容不能为空");
			return;
		}
		// One message at a time: sending is off until the answer arrives.
		btnSend.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Example: a session with flag false gives -1, a reply dto with result code 3
				// gives 3, and any exception from either call gives 5. The handler turns each of
				// these into a toast.
				Message msg = new Message();
				try {
					// The session must come first, because its id is what SendMessage sends with.
					SessionIdDto session = DeviceService.get_session(accountId, imeiNumber);
					if (session == null || !session.isFlag()) {
						msg.what = -1;
					} else {
						DeviceDto dto = DeviceService.SendMessage(deviceId, accountId,
								session.getSession_id(), TYPE_BIT_DISPLAY_SCREEN, message);
						msg.what = dto == null ? -1 : dto.getResult_code();
					}
				} catch (Exception e) {
					msg.what = 5;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/** Codes as in com.welteza.model.ResultCode; 5 is a network failure, -1 a refused request. */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Re-enabled for every outcome, failures included, so the user can try again.
			btnSend.setEnabled(true);
			switch (msg.what) {
			case 0:
				ToastUtil.show(getApplicationContext(), "发送成功");
				// Only a sent text is cleared; after a failure it stays for another try.
				etMessage.setText("");
				break;
			case 1:
				ToastUtil.show(getApplicationContext(), "参数错误");
				break;
			case 2:
				ToastUtil.show(getApplicationContext(), "请求超时");
				break;
			case 3:
				ToastUtil.show(getApplicationContext(), "设备不在线");
				break;
			case 4:
				ToastUtil.show(getApplicationContext(), "正在处理");
				break;
			case 5:
				ToastUtil.show(getApplicationContext(), "网络异常");
				break;
			default:
				ToastUtil.show(getApplicationContext(), "发送失败");
				break;
			}
		}
	};
}
