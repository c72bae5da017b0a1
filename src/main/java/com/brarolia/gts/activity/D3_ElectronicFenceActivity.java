/*
 * Lists one device's electronic fences: onCreate reads imeiNumber and accountId, shows a loading
 * dialog and starts initData, which calls DeviceService.dSearchZ on a worker thread. On success it
 * builds a D3_ElectronicFenceAdapter over the returned list and sends -1 so smHandler attaches it
 * to lv_fence on the main thread; a cleared flag or an exception sends 401. list and instence are
 * public static, so other code can reach the list and this screen. smHandler also handles 100, 202
 * and 400, which initData never sends.
 */
package com.brarolia.gts.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.mivenix.newyan.R;
import com.brarolia.gts.adapter.D3_ElectronicFenceAdapter;
import com.brarolia.gts.common.ImageLoadingDialog;
import com.brarolia.gts.dto.FenceDto;
import com.brarolia.gts.dto.bean.Fence;
import com.brarolia.gts.service.DeviceService;
import com.brarolia.gts.util.ToastUtil;

import java.util.ArrayList;

/**
 * @Description 设置电子围栏
 * 
 * @ClassName D3_ElectronicFenceActivity
 */
public class D3_ElectronicFenceActivity extends BaseActivity {

	private Intent intent;

	private String imeiNumber;

	private String accountId;

	private String zId;

	private ImageLoadingDialog dialog;

	private FenceDto fenceDto;

	/**
	 * An empty result is replaced by a single null entry; the adapter holds this same list object,
	 * so later changes show after notifyDataSetChanged.
	 */
	public static ArrayList<Fence> list;

	private static D3_ElectronicFenceAdapter adapter;

	static Context context;

	private static ListView lv_fence;// 围栏名称列表

	/**
	 * Set in onCreate, so it points at the most recently created screen.
	 */
	public static D3_ElectronicFenceActivity instence;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instence = this;
		context = this;
		intent = getIntent();
		imeiNumber = intent.getStringExtra("imeiNumber");
		accountId = intent.getStringExtra("accountId");
		setTitleName("电子围栏");
		addView(R.layout.b0_electronic_fence);// 设置布局
		setRightImage();// 设置右侧图片
		dialog = new ImageLoadingDialog(D3_ElectronicFenceActivity.this);
		// Shown before the worker starts; initData's finally block closes it on every outcome.
		dialog.show();
		initData();// 初始化数据
	}

	private void initData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					fenceDto = DeviceService.dSearchZ(accountId, imeiNumber);
					if (fenceDto.isFlag()) {
						list = new ArrayList<Fence>();
						list = fenceDto.getMessage();
						// The list then holds one null element rather than none.
						if (list.size() == 0) {
							list.add(null);
						}
						// The view is only looked up here; setAdapter waits for message -1 on the
						// main thread.
						lv_fence = (ListView) findViewById(R.id.lv_fence);
						adapter = new D3_ElectronicFenceAdapter(context, list,
								accountId, imeiNumber);
						Message msg = new Message();
						msg.what = -1;
						smHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 401;
						smHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 401;
					smHandler.sendMessage(msg);
				} finally {
					// Runs after either message has been sent, success or failure.
					dialog.dismiss();
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The add-fence screen receives the same device and account.
		case R.id.iv_right:
			Intent intent = new Intent();
			intent.setClass(D3_ElectronicFenceActivity.this,
					B0_AddFenceActivity.class);
			intent.putExtra("imeiNumber", imeiNumber);
			intent.putExtra("accountId", accountId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public Handler smHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				// If the list has been emptied, the null placeholder is restored before the view
				// refreshes.
				if (list.size() == 0) {
					list.add(null);
				}
				adapter.notifyDataSetChanged();
				break;
			case 202:
				ToastUtil.show(context, "添加电子围栏失败，请检查网络连接");
				break;
			case -1:
				lv_fence.setAdapter(adapter);
				break;
			case 400:
				ToastUtil.show(context, "删除电子围栏失败，请检查网络连接");
				break;
			case 401:
				ToastUtil.show(context, "查询电子围栏失败，请检查网络连接");
				break;
			default:
				break;
			}

		};
	};
}
