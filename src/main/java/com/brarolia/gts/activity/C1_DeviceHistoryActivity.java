/*
 * Shows the saved pictures and recordings of one device as an album. An edit mode lets checked
 * entries be deleted. The list is loaded once in initView, and entering or leaving edit mode
 * rebuilds the HistoryListAdapter with the current flag. Delete reads the adapter's static checks
 * array by list position, removes the matching files and entries, and writes the shortened list
 * back to storage.
 */
package com.brarolia.gts.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.brarolia.gts.adapter.HistoryListAdapter;
import com.brarolia.gts.dto.bean.History;
import com.brarolia.gts.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class C1_DeviceHistoryActivity extends BaseActivity {

	private ListView lv_history;
	private TextView tv_delete;
	private ArrayList<History> list;
	private HistoryListAdapter adapter;
	private Context context;
	/**
	 * Edit-mode flag, passed to each new HistoryListAdapter.
	 */
	private boolean flag = false;
	private String deviceId;
	private ImageView iv_bg;
	private ImageView ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(R.layout.c1_history);
		context = getApplicationContext();
		deviceId = getIntent().getStringExtra("deviceId");
		initView();
	}

	private void initView() {
		lv_history = (ListView) findViewById(R.id.lv_history);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		iv_bg.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		setTitleName("相册");
		setRightText("编辑");
		try {
			// If loading throws, list and adapter stay null and the ListView stays empty.
			list = Utils.getHistoryList(context, deviceId);
			adapter = new HistoryListAdapter(context, list, flag);
			lv_history.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bg:
		case R.id.iv_back:
			// A visible delete button means edit mode, so back leaves edit mode instead of closing
			// the screen.
			if (tv_delete.isShown()) {
				flag = false;
				setRightTextVisble();
				setDeleteGone();
				adapter = new HistoryListAdapter(context, list, flag);
				lv_history.setAdapter(adapter);
			} else {
				finish();
			}
			break;
		case R.id.tv_right:
			flag = true;
			setRightTextGone();
			setDeleteVisible();
			adapter = new HistoryListAdapter(context, list, flag);
			lv_history.setAdapter(adapter);
			break;
		case R.id.tv_delete:
			// Checked entries are first gathered into temp and removed afterwards, so positions in
			// checks still match list during the loop. For example, checks {false, true, true}
			// collects entries 1 and 2.
			ArrayList<History> temp = new ArrayList<History>();
			for (int i = 0; i < HistoryListAdapter.checks.length; i++) {
				if (HistoryListAdapter.checks[i]) {
					temp.add(list.get(i));
					// An entry is dropped from the list even when its file is already gone.
					File file = new File(list.get(i).getPath());
					if (file.exists()) {
						file.delete();
					}
				}
			}
			list.removeAll(temp);
			flag = false;
			adapter = new HistoryListAdapter(context, list, flag);
			lv_history.setAdapter(adapter);
			try {
				// The buttons return to normal mode only when the save succeeds.
				Utils.saveHistoryToRom(context, list, deviceId);
				setRightTextVisble();
				setDeleteGone();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
