/*
 * Shows the address and radius passed in as extras and, when the right title button is clicked,
 * creates a zone through DeviceUtil with the stored coordinates. createResult then links the new
 * zone to the device by IMEI. Results go to ElectronicFenceFragment through its static list and
 * smHandler, with message code 1 after a fence is added and 202 on either failure. createResult
 * also finishes AddFenceActivity and GeoFenceMapActivity through their static instances, so both
 * must still be set when it runs.
 */
package com.mivenix.newyan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.welteza.entity.DeviceInformation;
import com.welteza.entity.ZoneInformation;
import com.welteza.model.AccountResult;
import com.welteza.model.ZoneResult;
import com.welteza.util.DeviceUtil;
import com.mivenix.newyan.R;
import com.mivenix.newyan.fragment.ElectronicFenceFragment;
import com.brarolia.gts.util.ToastUtil;

/**
 * 添加电子围栏完成界面
 *
 */
public class FinishAddFenceActivity extends com.brarolia.gts.activity.BaseActivity implements DeviceUtil.ZoneListener{

	private Intent intent;//意图
	Context context;//上下文
	private TextView tv_address, tv_radial, tv_recheck;//地址,半径,重选按钮
	private String addressName;//地址名称
	private String accountId;//用户id
	private String radial;	//电子围栏半径
	private String zId;//围栏ID
	private String imeiNumber;//设备imei码号
	private Message msg;//消息对象
	private double z_latitude;//get纬度
	private double z_longitude;//get经度
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(R.layout.b1_add_electronic_fence);
		
		initView();
	}

	// 初始化试口设置及组件
	private void initView() {
		setTitleName("添加电子围栏");
		setRightText("完成");
		context = getApplicationContext();

		//取得意图对象
		intent = getIntent();
		//获取上衣界面传过来的数据
		addressName = intent.getStringExtra("addressName");
		accountId = intent.getStringExtra("accountId");
		radial = intent.getStringExtra("radial"); 
		imeiNumber = intent.getStringExtra("imeiNumber");
		// Missing coordinate extras fall back to 0.
		z_latitude = intent.getDoubleExtra("z_latitude",0);
		z_longitude = intent.getDoubleExtra("z_longitude",0);

		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setText(addressName);

		tv_radial = (TextView) findViewById(R.id.tv_radial);
		tv_radial.setText(radial);
		tv_recheck = (TextView) findViewById(R.id.tv_recheck);

		tv_recheck.setOnClickListener(this);
	}
	
	//网络异常时提示的Handler对象
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ToastUtil.show(context, "网络异常");
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		//添加电子围栏
		case R.id.tv_right:
			ToastUtil.show(context, "正在添加电子围栏");
			// All zone fields come from values captured in initView; coordinates become decimal
			// strings, e.g. 22.5 becomes "22.5".
			ZoneInformation information = new ZoneInformation();
			information.setZ_type("0");
			information.setZ_radial(radial);
			information.setZ_latitude(String.valueOf(z_latitude) );
			information.setZ_longitude(String.valueOf(z_longitude));
			information.setZ_streetAddress(addressName);
			// This activity is both the context and the ZoneListener, so the outcome arrives in
			// createResult.
			DeviceUtil.createZone(this, information, this);
			
			break;

		//重选,返回上个界面
		case R.id.tv_recheck:
			finish();
			break;
		}
	}

	@Override
	public void  deleteResult(AccountResult result) {
		
	}

	@Override
	public void  createResult(AccountResult result) {
		if(result.isFlag()){
			// The zone id returned by the create call is needed to attach the zone to the device
			// named by imeiNumber.
			zId = result.getZ_id();
			DeviceInformation deviceInformation=new DeviceInformation();
			deviceInformation.setImei_number(imeiNumber);
			DeviceUtil.deviceAddZone(this, deviceInformation, zId, new DeviceUtil.DeviceZoneListener() {
				
				@Override
				public void  queryDeviceZoneResult(ZoneResult result) {
					
				}
				
				@Override
				public void  deviceDelZoneResult(AccountResult result) {
					
				}
				
				@Override
				public void  deviceAddZoneResult(ZoneResult result) {
					if(result.isFlag()){
						// Only the first zone in the returned message list is added to the
						// fragment's list.
						ZoneInformation information = result.getMessage().get(0);
						msg = new Message();
			    		msg.what = 1;
			    		// A list holding a single null entry is emptied first, so [null] becomes
			    		// [information] rather than [null, information].
			    		if (ElectronicFenceFragment.list.size() == 1&& null ==  ElectronicFenceFragment.list.get(0)) {
			    			ElectronicFenceFragment.list.remove(null);
			    		}
			    		ElectronicFenceFragment.list.add(information);
						// The fragment's handler is signalled only after the list has been
						// updated, so it sees the new entry.
						ElectronicFenceFragment.smHandler.sendMessage(msg);
					}else{
						msg = new Message();
			    		msg.what = 202;
						ElectronicFenceFragment.smHandler.sendMessage(msg);
					}
					
				}
			});
			
		}else{
			msg = new Message();
    		msg.what = 202;
			ElectronicFenceFragment.smHandler.sendMessage(msg);
		}
		// These finish calls run right after deviceAddZone is called, outside its listener, so the
		// screens close whether or not the device link has reported back yet.
		AddFenceActivity.instent.finish();
		GeoFenceMapActivity.instent.finish();
		finish();
		
	}

}
