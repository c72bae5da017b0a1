/*
 * Collects a fence radius for a device and checks it. It then forwards the device IMEI, account id
 * and radius to GeoFenceActivity, where the fence location is chosen. When the field is unfocused
 * it shows a placeholder hint, and that hint becomes the radius if the field lacks focus at click
 * time. The static instent lets later screens close this one once the fence is saved.
 */
package com.brarolia.gts.activity;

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
 * 设备选择电子围栏半径界面
 */
public class B0_AddFenceActivity extends BaseActivity {
	/**
	 * Set in onCreate. B1_AddFenceActivity calls finish on it after the add request completes.
	 */
	public static B0_AddFenceActivity instent;
	private TextView tv_map;
	private Intent intent;
	private EditText et_rad;
	private String imeiNumber;
	private Context context;
	private String accountId, radial;
	private ArrayList<Fence> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instent = this;
		context = getApplicationContext();
		addView(R.layout.b0_add_electronic_fence);
		initView();
	}

	private void initView() {
		setTitleName("添加电子围栏");
		tv_map = (TextView) findViewById(R.id.tv_map);
		et_rad = (EditText) findViewById(R.id.et_rad);
		tv_map.setOnClickListener(this);
		
		//焦点是否获取，监听获取焦点
		et_rad.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					et_rad.setTag("3000");
					et_rad.setHint("");
				} else {
					et_rad.setHint("3000");
				}

			}
		});

		intent = getIntent();
		imeiNumber = intent.getStringExtra("imeiNumber");
		accountId = intent.getStringExtra("accountId");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_map:
			radial = et_rad.getText().toString();
			// Typed text is only checked while the field has focus; otherwise the hint text, 3000
			// by default, is sent unchecked. For example, typing 0 or 20000 shows the range toast,
			// while 500 is forwarded.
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
					if (i < 1 || i > 10000) {
						ToastUtil.show(context, "电子围栏半径为1——10000");
						return;
					}
				}
			} else {
				radial=et_rad.getHint().toString();
			}
			Intent intent = new Intent();
			intent.setClass(this, GeoFenceActivity.class);
			intent.putExtra("imeiNumber", imeiNumber);
			intent.putExtra("accountId", accountId);
			intent.putExtra("radial", radial);
			this.startActivity(intent);
			break;

		default:
			break;
		}
	}
}
