/*
 * Pushes a place to a device. GeoFenceActivity's map supplies the chosen point and its address;
 * this screen changes only the title and the send action. onClick waits until both the point and
 * the address are known and builds a small JSON text from them. A worker thread then gets a
 * session and sends the text. The reply code becomes a toast, and a success closes the screen.
 */
package com.brarolia.gts.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mivenix.newyan.R;
import com.brarolia.gts.dto.DeviceDto;
import com.brarolia.gts.dto.SessionIdDto;
import com.brarolia.gts.service.DeviceService;
import com.brarolia.gts.util.ToastUtil;

/**
 * 位置推送: picks a place on the map like the fence picker (the phone's position, or a tap) and
 * sends it to the device as a position message. Extras: accountId, imeiNumber, deviceId.
 */
public class D5_PositonPushActivity extends GeoFenceActivity {

	/** Message type of a position push. */
	private static final int TYPE_BIT_LOCATION = 0x0020;

	private String deviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate sets the fence title and button text first, so the lines below overwrite
		// them.
		super.onCreate(savedInstanceState);
		setTitleName("位置推送");
		setRightText("发送");
		// accountId and imeiNumber were already read from the extras by GeoFenceActivity.
		deviceId = getIntent().getStringExtra("deviceId");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.tv_right) {
			return;
		}
		// A point can exist before its address because the lookup is asynchronous, so both are
		// checked.
		if (latLonPoint == null) {
			ToastUtil.show(getApplicationContext(), "请点击地图选择位置");
			return;
		}
		if (addressName == null) {
			ToastUtil.show(getApplicationContext(), "正在获取地址，请稍后");
			return;
		}
		// e.g. {"poi":"addr","longtitude":"116.4","latitude":"39.9"}
		final String message = "{\"poi\":\"" + addressName.replace("\"", "'") + "\",\"longtitude\":\""
				+ latLonPoint.getLongitude() + "\",\"latitude\":\"" + latLonPoint.getLatitude() + "\"}";
		ToastUtil.show(getApplicationContext(), "正在推送位置");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// Same order as the message push: the session first, then the send. No session
					// or no reply gives -1, and any exception gives 5.
					SessionIdDto session = DeviceService.get_session(accountId, imeiNumber);
					if (session == null || !session.isFlag()) {
						msg.what = -1;
					} else {
						DeviceDto dto = DeviceService.SendMessage(deviceId, accountId,
								session.getSession_id(), TYPE_BIT_LOCATION, message);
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
			switch (msg.what) {
			case 0:
				ToastUtil.show(getApplicationContext(), "位置推送成功");
				// Only a success closes the screen; any other code keeps the chosen place for a
				// retry.
				finish();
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
