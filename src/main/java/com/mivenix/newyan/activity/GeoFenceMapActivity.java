/*
 * Lets the user pick a circular geofence on an AMap map and save it for a device. The centre comes
 * from a location fix or a map tap. Each new centre starts a reverse-geocode lookup whose reply
 * fills in the address, and it replaces both the drawn circle and the proxy's geofence alert,
 * which is tied to one PendingIntent. The radius is a text value shared by the edit box and the
 * seek bar, and each one writes the other. Confirming through the menu sends the zone to
 * DeviceUtil, links it to the device by IMEI, records it in ElectronicFenceFragment's shared list
 * and notifies that fragment's handler before the screen closes.
 */
package com.mivenix.newyan.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.welteza.entity.DeviceInformation;
import com.welteza.entity.ZoneInformation;
import com.welteza.model.AccountResult;
import com.welteza.model.ZoneResult;
import com.welteza.util.DeviceUtil;
import com.mivenix.newyan.R;
import com.mivenix.newyan.fragment.ElectronicFenceFragment;
import com.brarolia.gts.util.AMapUtil;
import com.brarolia.gts.util.ToastUtil;

/**
 * 电子围栏
 */
public class GeoFenceMapActivity extends NewyanBaseActivity implements DeviceUtil.ZoneListener, AMapLocationListener, AMap.OnMapClickListener,
		GeocodeSearch.OnGeocodeSearchListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Points at the instance most recently created; it is set in onCreate and is not cleared here.
	 */
	public static GeoFenceMapActivity instent;
	Context context;
	/**
	 * Last chosen centre in the geocoder's point type; onRegeocodeSearched reads this field, so it
	 * must be set before getAddress is called.
	 */
	private LatLonPoint latLonPoint;

	private MapView mMapView;
	private AMap mAMap;
	private Marker regeoMarker;
	private LocationManagerProxy mLocationManagerProxy;
	private Circle mCircle;
	private EditText fenRadio;
	private SeekBar seekRadio;
	/**
	 * Current fence centre; it stays null until the first fix or map tap, and the guards in
	 * updateCircle and menuClick depend on that.
	 */
	private LatLng latLng;
	private TextView fenAddress;
	private LinearLayout genlayout;
	/**
	 * Radius in metres as text, mirrored from the edit box; it may be empty while the user types,
	 * which callers check before Float.valueOf.
	 */
	private String radial;
	private GeocodeSearch geocoderSearch;
	private String addressName;
	/**
	 * Single broadcast PendingIntent for the geofence alert; removing alerts by this intent clears
	 * the previous fence before a new one is added.
	 */
	private PendingIntent mPendingIntent;

	public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geofence);
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		instent = GeoFenceMapActivity.this;
		context = getApplicationContext();
		init(savedInstanceState);

	}

	private void init(Bundle savedInstanceState) {
		setActionBarLayout("点击地图选点", true, "确认");

		// Both extras come from the launching Intent; imeiNumber is later used to link the new
		// zone to the device.
		imeiNumber = this.getIntent().getStringExtra("imeiNumber");
		accountId = this.getIntent().getStringExtra("accountId");

		radial = "1000";
		mMapView = (MapView) findViewById(R.id.map);
		mMapView.onCreate(savedInstanceState);
		mAMap = mMapView.getMap();

		// Green marker centred on its point, created once and then moved for each new centre
		// rather than re-added.
		regeoMarker = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));

		geocoderSearch = new GeocodeSearch(getApplicationContext());
		geocoderSearch.setOnGeocodeSearchListener(this);

		genlayout = (LinearLayout) findViewById(R.id.fenceInfoLayout);
		fenAddress = (TextView) findViewById(R.id.fenAddress);

		fenRadio = (EditText) findViewById(R.id.fenRadio);
		fenRadio.setText("1000");
		// Puts the cursor after the fourth character, the end of "1000".
		fenRadio.setSelection(4);
		fenRadio.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Normalises and applies the typed radius. For example, "0500" has its leading
				// zero cut and is set back as "500", which runs this watcher again. "12000" is
				// clamped by setting "10000", and that second pass moves the bar to 9000 and
				// redraws the circle. Values under 1000 change neither the bar nor the circle.
				radial = fenRadio.getText().toString();
				if (radial.startsWith("0") && radial.length() > 1) {
					radial = radial.substring(1);
					fenRadio.setText(radial);
				} else {
					if (!radial.equals("")) {
						if (Integer.parseInt(radial) >= 1000 && Integer.parseInt(radial) <= 10000) {
							// Bar progress is the radius minus 1000, so 1500 gives 500;
							// onProgressChanged maps it back by adding 1000.
							seekRadio.setProgress(Integer.parseInt(radial) - 1000);
							updateCircle(radial);
						}
						if (Integer.parseInt(radial) > 10000) {
							fenRadio.setText("10000");
						}
					}
					// Re-read after a possible clamp, so that radial and the cursor position match
					// the text now shown.
					radial = fenRadio.getText().toString();
					fenRadio.setSelection(radial.length());
				}
			}
		});

		seekRadio = (SeekBar) findViewById(R.id.seekRadio);
		seekRadio.setOnSeekBarChangeListener(this);
		seekRadio.setProgress(0);

		mAMap.setOnMapClickListener(this);
		mAMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent motionEvent) {
				// Hides the info panel while a finger is down on the map and shows it again on
				// release.
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					genlayout.setVisibility(View.GONE);
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					genlayout.setVisibility(View.VISIBLE);
				}
			}
		});

		IntentFilter localIntentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		localIntentFilter.addAction(GEOFENCE_BROADCAST_ACTION);

		// The proxy owns both the location updates and the geofence alert; onDestroy removes both
		// and then destroys it.
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		Intent intent = new Intent(GEOFENCE_BROADCAST_ACTION);
		mPendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		// Fixes from this request arrive in onLocationChanged(AMapLocation) through this listener.
		mLocationManagerProxy.requestLocationData("lbs", -1, 10, this);

	}


	@Override
	public void onLocationChanged(Location location) {
		double latitude = location.getLatitude();
		double longtitude = location.getLongitude();
		// Same path as the AMap fix: the new position becomes the fence centre.
		updateLocation(latitude, longtitude);
	}


	@Override
	public void onProviderDisabled(String provider) {
	}


	@Override
	public void onProviderEnabled(String provider) {
	}


	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only a fix with error code 0 moves the centre; failed fixes are ignored.
		if (amapLocation.getAMapException().getErrorCode() == 0) {
			double latitude = amapLocation.getLatitude();
			double longtitude = amapLocation.getLongitude();
			updateLocation(latitude, longtitude);
		} 
	}


	/**
	 * 根据半径设置圆形
	 */
	public void updateCircle(String radio) {
		// 尚未选定中心点
		if (latLng == null) {
			return;
		}
		// Only one circle is kept on the map, so the old one is removed before the new one is
		// added.
		if (mCircle != null) {
			mCircle.remove();
		}
		// 1000 * 60 * 30 ms is 30 minutes, passed to the proxy's geofence alert together with the
		// centre and radius.
		mLocationManagerProxy.addGeoFenceAlert(latLng.latitude, latLng.longitude, Float.valueOf(radial), 1000 * 60 * 30, mPendingIntent);
		CircleOptions options = new CircleOptions();
		options.center(latLng).radius(Float.valueOf(radio)).fillColor(getResources().getColor(R.color.bule_900)).strokeWidth(4.0f)
				.strokeColor(getResources().getColor(R.color.green));
		mCircle = mAMap.addCircle(options);
	}

	/**
	 * 当前位置显示到地图
	 */
	private void updateLocation(double latitude, double longtitude) {
		if (regeoMarker != null) {
			// The point becomes the map LatLng used for the centre, the camera (zoom level 15) and
			// the marker.
			latLonPoint = new LatLonPoint(latitude, longtitude);
			latLng = AMapUtil.convertToLatLng(latLonPoint);
			mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 15));
			regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));

			latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
			// The address arrives later in onRegeocodeSearched, which reads the latLonPoint field
			// that was just set.
			getAddress(latLonPoint);

			// Same steps as onMapClick: clear the old alert and circle, then, if a radius is set,
			// add both again at the new centre.
			mLocationManagerProxy.removeGeoFenceAlert(mPendingIntent);
			if (mCircle != null) {
				mCircle.remove();
			}
			if (TextUtils.isEmpty(radial)) {
				return;
			}
			mLocationManagerProxy.addGeoFenceAlert(latLng.latitude, latLng.longitude, Float.valueOf(radial), 1000 * 60 * 30, mPendingIntent);
			CircleOptions options = new CircleOptions();
			options.center(latLng).radius(Float.valueOf(radial)).fillColor(getResources().getColor(R.color.bule_900)).strokeWidth(4.0f)
					.strokeColor(getResources().getColor(R.color.green));
			mCircle = mAMap.addCircle(options);
		}
	}

	protected void onResume() {
		super.onResume();
		// The map view needs the activity's resume forwarded to it.
		mMapView.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Drops the geofence alert and location updates before destroying the proxy, then releases
		// the map view.
		mLocationManagerProxy.removeGeoFenceAlert(mPendingIntent);
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
		mMapView.onDestroy();
	}


	@Override
	public void onMapClick(LatLng point) {
		// A tap moves the centre but not the marker; the marker moves when a successful address
		// reply comes back.
		this.latLng = point;
		latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
		getAddress(latLonPoint);

		mLocationManagerProxy.removeGeoFenceAlert(mPendingIntent);

		if (mCircle != null) {
			mCircle.remove();
		}

		// With an empty radius, the old alert and circle are already cleared and nothing new is
		// drawn.
		if (TextUtils.isEmpty(radial)) {
			return;
		}
		mLocationManagerProxy.addGeoFenceAlert(latLng.latitude, latLng.longitude, Float.valueOf(radial), 1000 * 60 * 30, mPendingIntent);
		CircleOptions options = new CircleOptions();
		options.center(latLng).radius(Float.valueOf(radial)).fillColor(getResources().getColor(R.color.bule_900)).strokeWidth(4.0f)
				.strokeColor(getResources().getColor(R.color.green));
		mCircle = mAMap.addCircle(options);
	}

	/**
	 * 发起逆地理编码查询
	 */
	private void getAddress(final LatLonPoint latLonPoint) {
		// 200 is the search radius around the point; the reply is delivered asynchronously to
		// onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}


	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

	}


	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Success is rCode 1000; 27 and 32 get their own messages and any other code is shown as a
		// number.
		if (rCode == 1000) {
			// On success the address is stored, the camera zooms to level 13 on the latest
			// latLonPoint, and the marker moves there with the address as its snippet.
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				addressName = result.getRegeocodeAddress().getFormatAddress();
				mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 13));
				regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
				regeoMarker.setSnippet(addressName);
				fenAddress.setText(addressName);
			} else {
				ToastUtil.show(context, "搜索失败,请检查网络连接！");
			}
		} else if (rCode == 27) {
			ToastUtil.show(context, "搜索失败,请检查网络连接！");
		} else if (rCode == 32) {
			ToastUtil.show(context, "key验证无效！");
		} else {
			ToastUtil.show(context, "未知错误，请稍后重试!错误码为" + rCode);
		}
	}

	
	public void menuClick(View v) {
		super.menuClick(v);
		// Confirming needs three things, checked in order: a centre, a resolved address, and a
		// radius of at least 1000. For example, a centre with radius "800" gets the radius error.
		if (latLng != null) {
			if (addressName == null) {
				ToastUtil.show(context, "搜索失败,请检查网络连接！");
			} else if (!TextUtils.isEmpty(radial) && Integer.parseInt(radial) >= 1000) {
				AddFence();
			} else {
				setToast("电子围栏半径错误");
			}
		} else {
			ToastUtil.show(context, "请点击地图选择电子围栏地址");
		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The radius text is progress plus 1000, so progress 0 gives "1000"; setting the text runs
		// the watcher, which redraws the circle.
		fenRadio.setText(String.valueOf((progress + 1000)));
	}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}


	private String imeiNumber;
	private String accountId;
	private String zId;
	private Message msg = null;

	/**
	 * Zone type "0" with the current radius, centre and address; the service reply comes back
	 * through createResult.
	 */
	public void AddFence() {
		ToastUtil.show(context, "正在添加电子围栏");
		ZoneInformation zone = new ZoneInformation();
		zone.setZ_type("0");
		zone.setZ_radial(radial);
		zone.setZ_latitude(String.valueOf(latLng.latitude));
		zone.setZ_longitude(String.valueOf(latLng.longitude));
		zone.setZ_streetAddress(addressName);

		DeviceUtil.createZone(this, zone, this);

	}

	/**
	 * 创建电子围栏信息反馈
	 */
	@Override
	public void createResult(AccountResult accountResult) {
		// On success the returned zone id is linked to the device by IMEI; the outcome reaches
		// ElectronicFenceFragment as message 1 or 202.
		if (accountResult.isFlag()) {
			zId = accountResult.getZ_id();

			DeviceInformation dfo = new DeviceInformation();
			dfo.setImei_number(imeiNumber);

			DeviceUtil.deviceAddZone(this, dfo, zId, new DeviceUtil.DeviceZoneListener() {

				@Override
				public void queryDeviceZoneResult(ZoneResult zoneR) {
				}

				@Override
				public void deviceAddZoneResult(ZoneResult zoneResu) {
					if (zoneResu.isFlag()) {
						ZoneInformation info = zoneResu.getMessage().get(0);
						msg = new Message();
						msg.what = 1;
						// A list that holds only a null entry is emptied first, so the new zone is
						// not stored next to that null.
						if ((ElectronicFenceFragment.list.size() == 1) && (ElectronicFenceFragment.list.get(0) == null)) {
							ElectronicFenceFragment.list.remove(null);
						}
						ElectronicFenceFragment.list.add(info);
						ElectronicFenceFragment.smHandler.sendMessage(msg);
					} else {
						msg = new Message();
						msg.what = 202;
						ElectronicFenceFragment.smHandler.sendMessage(msg);
					}
				}

				@Override
				public void deviceDelZoneResult(AccountResult accountRe) {

				}
			});

		} else {
			msg = new Message();
			msg.what = 202;
			ElectronicFenceFragment.smHandler.sendMessage(msg);
		}
		// The screen closes on both branches, right after the link request is made or the failure
		// message is sent.
		finish();
	}

	/**
	 * 删除电子围栏信息反馈
	 */
	@Override
	public void deleteResult(AccountResult accountResult) {
	}


	/**
	 * Any message sent here shows the network-error toast; its what value is ignored.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ToastUtil.show(context, "网络异常");
		}
	};

}
