/*
 * Collects a geofence radius and forwards it, with the device IMEI and account id received in the
 * launching intent, to GeoFenceMapActivity. The radius field's focus listener swaps its hint, and
 * onClick uses either the typed text, checked to lie within 1–10000, or the hint text. The
 * activity keeps itself in a static field so the completion screen can close it later.
 */
package com.mivenix.newyan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.brarolia.gts.dto.bean.Fence;
import com.brarolia.gts.util.ToastUtil;

import java.util.ArrayList;

/**
 * 添加电子围栏界面
 */
public class AddFenceActivity extends com.brarolia.gts.activity.BaseActivity {

	private Context context;// 上下文
	private Intent intent;// 意图
	private TextView tv_map;// 在地图中选择
	private EditText et_rad;// 电子围栏半径
	private String radial;// 电子围栏半径
	private String imeiNumber;// 设备号
	private String accountId;// 账户id
	private ArrayList<Fence> list;// 存放围栏数据的列表
	/**
	 * Set in onCreate; FinishAddFenceActivity calls finish() on it once a fence has been
	 * submitted, so it must have been set before that screen finishes.
	 */
	public static AddFenceActivity instent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instent=this;

		context = getApplicationContext();
		addView(R.layout.b0_add_electronic_fence);

		initView();
	}

	// 初始化界面组件
	private  void initView() {
		setTitleName("添加电子围栏");

		tv_map = (TextView) findViewById(R.id.tv_map);
		et_rad = (EditText) findViewById(R.id.et_rad);

		// 点击事件
		tv_map.setOnClickListener(this);

		// 焦点事件
		et_rad.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus clears the hint so the user types into an empty field; losing
				// focus puts back "3000" as the hint, which onClick then reads as the radius.
				if (hasFocus) {
					et_rad.setTag("3000");
					et_rad.setHint("");
				} else {
					et_rad.setHint("3000");
				}
			}
		});

		// 取得意图对象和设备imei码
		intent = getIntent();
		imeiNumber = intent.getStringExtra("imeiNumber");
		accountId = intent.getStringExtra("accountId");
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_map:
			
			radial = et_rad.getText().toString();
			// Only a focused field has its typed text validated; e.g. "0" and "10001" fail the
			// range check, "500" passes.
			if (et_rad.isFocused()) {
				if (radial.equals("")) {
					ToastUtil.show(context, "电子围栏半径不能为空");
					return;
				} else {
					// Non-numeric or out-of-int text is rejected with the range message.
					int i;
					try {
						i = Integer.parseInt(radial);
					} catch (NumberFormatException e) {
						ToastUtil.show(context, "电子围栏半径为1——10000");
						return;
					}
					// 范围验证
					if (i < 1 || i > 10000) {
						ToastUtil.show(context, "电子围栏半径为1——10000");
						return;
					}
				}
			} else {
				// When the field isn't focused, the hint is sent instead, so text typed before
				// focus left is ignored and, after a focus loss, the radius is "3000".
				radial = et_rad.getHint().toString();
			}

			// This local intent hides the field of the same name, which still holds the intent
			// that started this screen.
			Intent intent = new Intent();
			intent.setClass(AddFenceActivity.this, GeoFenceMapActivity.class);
			intent.putExtra("imeiNumber", imeiNumber);
			intent.putExtra("accountId", accountId);
			// The radius travels as the raw string, not the parsed int.
			intent.putExtra("radial", radial);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
