/*
 * Shows the account's devices in a list and refreshes it when a started activity returns. onCreate
 * reads the account id, password and device list from the fragment arguments and sets flag, which
 * onCreateView then reads to choose the list layout or the empty layout. onActivityCreated builds
 * the adapter only when flag is true. Results with request code 1 redraw the current data, while
 * request code 2 reloads devices from DeviceService through UpdateUiTask.
 */
package com.brarolia.gts.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mivenix.newyan.R;
import com.brarolia.gts.adapter.DeviceFragmentAdapter;
import com.brarolia.gts.dto.DeviceListDto;
import com.brarolia.gts.dto.bean.Device;
import com.brarolia.gts.service.DeviceService;

import java.util.ArrayList;

public class DeviceFragment extends Fragment {
	private ArrayList<Device> list;
	/**
	 * accountId, flag, lv_device, context and adapter are static, so every instance of this
	 * fragment shares them and the last onCreate or onActivityCreated overwrites them.
	 */
	private static String accountId;
	private String password;
	private static boolean flag;
	private static ListView lv_device ;
	static Context context;
	private static DeviceFragmentAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flag = true;
		context = getActivity();
		Bundle bundle = getArguments();
		accountId = bundle.getString("accountId");
		password = bundle.getString("password");
		list = bundle.getParcelableArrayList("list");
		// A null or empty argument list selects the empty layout, and no adapter is created.
		if (list == null || list.size() == 0) {
			flag = false;
		}
	}

	/**
	 * Runs on the background thread of UpdateUiTask. If getDevice succeeds, list is first reset to
	 * empty and only replaced when the response has its flag set and a non-empty message list. If
	 * getDevice throws, the exception is swallowed and list keeps its old contents.
	 */
	private void getDate() {
		try {
			DeviceListDto dto = DeviceService.getDevice(accountId);
			list = new ArrayList<Device>();
			if ((dto.isFlag() == true) && (dto.getMessage() != null) && (dto.getMessage().size() != 0)) {
				list = dto.getMessage();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return flag == true ? inflater.inflate(R.layout.fragment_device,
				container, false) : inflater.inflate(
				R.layout.fragment_device_none, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (flag == true ) {
			lv_device = (ListView) getView().findViewById(R.id.fragment_device_lv);
			adapter = new DeviceFragmentAdapter(this, getActivity(), list,
					accountId, password);
			lv_device.setAdapter(adapter);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("ssssssssss", "sssssssss" + requestCode + "sssssssssss"
				+ resultCode);
		// Both branches need result code 2. Request 1 only redraws the adapter's current rows,
		// while request 2 fetches the list again off the main thread.
		if (requestCode == 1 && resultCode == 2) {
			adapter.notifyDataSetChanged();
		}else if(requestCode == 2 && resultCode ==2) {
			new UpdateUiTask().execute();
		}
	}

	/**
	 * doInBackground fills list by calling getDate. onPostExecute runs on the main thread, where
	 * it is safe to hand that list to the adapter and redraw. The Integer result is always null
	 * and is not used.
	 */
	class UpdateUiTask extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			getDate();
			return null;
		}

		@Override
		protected void onPostExecute(Integer integer) {
			adapter.setData(list);
			adapter.notifyDataSetChanged();
		}
	}

}
