/*
 * Shows the chosen fence address and radius. When the right title button is pressed, it creates
 * the fence on the server and then attaches it to the device. Extras come from the previous step,
 * and latitude and longitude default to 0 when absent. On success the returned fence is appended
 * to D3_ElectronicFenceActivity's static list and that screen is told through its smHandler. This
 * screen and the two earlier steps are then finished; re-check just closes this screen.
 */
package com.brarolia.gts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.brarolia.gts.dto.Add_Z_Dto;
import com.brarolia.gts.dto.Z_BaseDto;
import com.brarolia.gts.dto.bean.Fence;
import com.brarolia.gts.service.DeviceService;
import com.brarolia.gts.util.ToastUtil;

/**
 * 添加电子围栏地址界面
 */
public class B1_AddFenceActivity extends BaseActivity {
	private Intent intent;
	private TextView tv_address, tv_radial, tv_recheck;
	private String addressName, accountId, radial, imeiNumber, zId;
	private double z_latitude, z_longitude;
	Context context;
	private Message msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(R.layout.b1_add_electronic_fence);
		initView();
	}

	private void initView() {
		setTitleName("添加电子围栏");
		setRightText("完成");
		context = getApplicationContext();
		intent = getIntent();
		addressName = intent.getStringExtra("addressName");
		accountId = intent.getStringExtra("accountId");
		radial = intent.getStringExtra("radial");
		imeiNumber = intent.getStringExtra("imeiNumber");
		z_latitude = intent.getDoubleExtra("z_latitude", 0);
		z_longitude = intent.getDoubleExtra("z_longitude", 0);

		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setText(addressName);
		tv_radial = (TextView) findViewById(R.id.tv_radial);
		tv_radial.setText(radial);
		tv_recheck = (TextView) findViewById(R.id.tv_recheck);
		tv_recheck.setOnClickListener(this);
	}

	/**
	 * Created on the main thread, so the worker posts here to show the network error toast. Any
	 * exception in the add flow, including a null service result, lands here. In that case all
	 * three screens stay open, because the finish calls are skipped.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 网络异常处理
			ToastUtil.show(context, "网络异常");
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_recheck:
			finish();
			break;
		case R.id.tv_right:
			ToastUtil.show(context, "正在添加电子围栏");
			// Both service calls run off the UI thread; results reach the fence list screen
			// through D3_ElectronicFenceActivity's smHandler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Z_BaseDto zb = DeviceService.z_create(accountId, "0",
								radial, String.valueOf(z_latitude),
								String.valueOf(z_longitude), addressName);
						if (zb.isFlag()) {
							zId = zb.getZ_id();
							Add_Z_Dto azd = DeviceService.d_add_z(accountId,
									imeiNumber, zId);
							if (azd.isFlag()) {
								Fence f = azd.getMessage().get(0);
								msg = new Message();
								// what = -1 tells the list screen a fence was added; 202 is sent on
								// either failure.
								msg.what = -1;
								// A list holding only a single null entry is emptied before the
								// new fence is added, so the list screen is not left with a null
								// placeholder beside real fences.
								if (D3_ElectronicFenceActivity.list.size() == 1) {
									if (D3_ElectronicFenceActivity.list.get(0) == null) {
										D3_ElectronicFenceActivity.list
												.remove(null);
									}
								}
								D3_ElectronicFenceActivity.list.add(f);
								D3_ElectronicFenceActivity.instence.smHandler
										.sendMessage(msg);
							} else {
								msg = new Message();
								msg.what = 202;
								D3_ElectronicFenceActivity.instence.smHandler
										.sendMessage(msg);
							}
						} else {
							msg = new Message();
							msg.what = 202;
							D3_ElectronicFenceActivity.instence.smHandler.sendMessage(msg);
						}
						// Reached after success or after either server refusal, and relies on the
						// static references set by the two earlier screens.
						B0_AddFenceActivity.instent.finish();
						GeoFenceActivity.instent.finish();
						B1_AddFenceActivity.this.finish();
					} catch (Exception e) {
						mHandler.sendEmptyMessage(0);
					}

				}
			}).start();

			break;
		}
	}

}
