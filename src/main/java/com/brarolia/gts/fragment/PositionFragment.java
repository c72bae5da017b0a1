/*
 * Shows each device's latest known position as a marker on an AMap map. onActivityCreated binds
 * the MapView and forwards the activity's saved state to it. The MapView also gets onResume,
 * onPause and onDestroy, as the map view requires. init shows a spinner, registers map listeners
 * once, and starts a thread that queries EventService with the account id and password from the
 * arguments. That thread builds one marker per device that has event data and posts them to the
 * map through mHandler. mHandler also turns the failure codes into toasts, and marker and map
 * clicks share currentMarker to hide the open info window.
 */
package com.brarolia.gts.fragment;

import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.mivenix.newyan.R;
import com.brarolia.gts.dto.DevicePositonDto;
import com.brarolia.gts.dto.bean.DevicePositon;
import com.brarolia.gts.dto.bean.Position;
import com.brarolia.gts.service.EventService;
import com.brarolia.gts.util.GpsCorrect;
import com.brarolia.gts.util.ToastUtil;

import java.util.ArrayList;

public class PositionFragment extends Fragment implements OnMapLoadedListener,
		OnMapClickListener {

	private MapView mapView;
	private AMap aMap;
	/**
	 * Replaced in init by the fragment arguments, which must contain accountId and password.
	 */
	Bundle outState = new Bundle();
	private ProgressDialog progDialog = null;
	private MarkerOptions markerOption;
	/**
	 * Filled by the worker thread, then read on the main thread when markers are added.
	 */
	ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
	private DevicePositonDto devicePositonDto;
	private ArrayList<DevicePositon> devicePositonsList;
	ArrayList<Position> list;
	private Marker currentMarker;
	private Position position;
	private Marker geoMarker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
		return inflater.inflate(R.layout.fragment_position, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mapView = (MapView) getActivity().findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		progDialog = new ProgressDialog(getActivity());
		showDialog();
		outState = getArguments();
		final String accountId = outState.getString("accountId");
		final String password = outState.getString("password");
		// The null check means the map is fetched and its listeners registered only once per
		// fragment instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMapClickListener(this);
			aMap.setOnMapLoadedListener(this);
			// Remembers the tapped marker for onMapClick. Returning false lets the map's default
			// marker handling run.
			aMap.setOnMarkerClickListener(new OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					currentMarker = marker;
					TextView time = new TextView(getActivity());
					time.setPadding(30, 20, 30, 50);
					time.setText(marker.getTitle());
					return false;
				}
			});
		}

		// The query is blocking network work, so it runs off the main thread. Map changes and
		// toasts are sent back through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					devicePositonDto = EventService.d_query(accountId,
							password);
					devicePositonsList = devicePositonDto.getDeviceList();
					if (devicePositonsList != null
							&& devicePositonsList.size() != 0) {
						markerOption = new MarkerOptions();
						for (DevicePositon devicePositon : devicePositonsList) {

							list = devicePositon.getEventData();
							String name = devicePositon.getDevice();

							if (list != null && list.size() != 0) {
								// Only the first entry of each device's event data is used as its
								// position. Devices with null or empty event data get no marker.
								position = list.get(0);
								markerOption = new MarkerOptions();
								//点的坐标转换  
								double[] latlng = new double[2];
								// transform fills the passed two-element array. Index 0 is used as
								// latitude and index 1 as longitude.
								latlng = GpsCorrect.transform(position.getGPSPoint_lat(), position.getGPSPoint_lon(), latlng);
								LatLng lng = new LatLng(latlng[0], latlng[1]);
								markerOption.position(lng);
								markerOption.title(name);
								markerOptionlst.add(markerOption);
							}
						}
						// addMarkers must run on the main thread. The true argument asks the map
						// to move the camera so the added markers are in view.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								aMap.addMarkers(markerOptionlst, true);
							}
						});

					} else {
						// Code -1 means the response had no devices.
						Message msg = new Message();
						msg.what = -1;
						mHandler.sendMessage(msg);

					}

					progDialog.dismiss();

				} catch (Exception e) {
					// Any exception in the query or marker building becomes code 202, a
					// network-error toast.
					Message msg = new Message();
					msg.what = 202;
					mHandler.sendMessage(msg);
					progDialog.dismiss();
				}

			}
		}).start();

	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onMapLoaded() {

	}

	/**
	 * Maps what codes to toasts: 202 for a failed query and -1 for no positions. Other codes,
	 * including the default 0, are ignored.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 202:
				ToastUtil.show(getActivity(), "网络异常");
				break;
			case -1:
				ToastUtil.show(getActivity(), "暂无车辆位置信息");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Needs progDialog to be created first, as init does. The dialog is cancelable, so the user
	 * can close the spinner while the query is still running.
	 */
	public void showDialog() {
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在获取地址");
		progDialog.show();
	}

	public void dismissDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}



	@Override
	public void onMapClick(LatLng arg0) {
		if (currentMarker != null) {
			currentMarker.hideInfoWindow();
		}
	}

}
