/*
 * Lets the user pick a point, either from a location fix or by tapping the map, shows its
 * reverse-geocoded address, and pushes that point to the current device. init starts location
 * updates and map-tap handling. Each new point is stored in latLonPoint and passed to getAddress,
 * which moves the marker and camera and starts an asynchronous reverse geocode.
 * onRegeocodeSearched later writes the address into tv_position. The send button (menuClick)
 * combines that text with latLonPoint into a message, and sendMessageResult reports the outcome
 * and closes the screen.
 */
package com.mivenix.newyan.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.welteza.model.DeviceResult;
import com.welteza.util.DeviceUtil;
import com.mivenix.newyan.R;
import com.mivenix.newyan.util.NewyanApplication;
import com.brarolia.gts.activity.GeoFenceActivity;
import com.brarolia.gts.util.AMapUtil;
import com.brarolia.gts.util.ToastUtil;

/**
 * 手机位置推送
 */
public class NewyanPositionpushActivity extends NewyanBaseActivity implements
		AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnMapClickListener, DeviceUtil.SendMessageListener{
	
	Context context;
	
	private MapView mMapView;
	private Intent intent;
	private AMap mAMap;
	public static GeoFenceActivity instent;
	public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast";//添加围栏行为的广播名
	private TextView tv_position;	
	private GeocodeSearch geocoderSearch;
	private LocationManagerProxy mLocationManagerProxy;//定位管理类 	
	private PendingIntent mPendingIntent;// 创建PendingIntent	
	private LatLonPoint latLonPoint;
	private String addressName;
	private Marker regeoMarker;
	private String deviceId;
	private String accountId;
	
	private StringBuilder message;
	
	private String sessionId;
	private String imeiNumber;
	/**
	 * Passed as the message type argument of DeviceUtil.sendMessage in menuClick.
	 */
	private static final int TYPE_BIT_LOCATION = 0x0020; // 位置推送
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newyan_positionpush);

        setActionBarLayout("位置推送",true,"发送");
		context = getApplicationContext();
		init(savedInstanceState);
	}
	
	private void init(Bundle savedInstanceState) {//初始化
		LinearLayout ll = (LinearLayout) findViewById(R.id.footer);
		// 200 out of 255 leaves the footer background partly see-through over the map.
		ll.getBackground().setAlpha(200);
		intent = getIntent();
		deviceId = NewyanApplication.getInstance().getCurrentDeviceId();
		accountId = NewyanApplication.getInstance().getCurrentAccountId();
		imeiNumber = NewyanApplication.getInstance().getCurrentImeiNumber();
		tv_position = (TextView) findViewById(R.id.tv_position);
		mMapView = (MapView) findViewById(R.id.map);
		// The map view must receive onCreate before getMap is used; onResume and onDestroy below
		// forward the other lifecycle calls it needs.
		mMapView.onCreate(savedInstanceState);
		mAMap = mMapView.getMap();
		mAMap.setOnMapClickListener(this);
		// One marker is created here and reused: getAddress only moves it, so no extra markers
		// pile up per point.
		regeoMarker = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.defaultMarker(240.0f)));
		geocoderSearch = new GeocodeSearch(getApplicationContext());
		geocoderSearch.setOnGeocodeSearchListener(this);
		
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(GEOFENCE_BROADCAST_ACTION);
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		Intent intent = new Intent(GEOFENCE_BROADCAST_ACTION);//添加动作,用于发送和接收识别
		// onDestroy passes this broadcast PendingIntent to removeGeoFenceAlert.
		mPendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		// Fixes arrive in onLocationChanged(AMapLocation) and overwrite latLonPoint, so a fix that
		// lands after a map tap replaces the tapped point.
		mLocationManagerProxy.requestLocationData("lbs", -1, 10, this);
	}
	
	@Override
	public void onLocationChanged(Location location) {//定位监听
		// The platform Location callback takes the same path as the SDK callback, but with no
		// error check.
		latLonPoint = new LatLonPoint(location.getLatitude(),
		location.getLongitude());
		getAddress(latLonPoint);
	}

	@Override
	public void onProviderDisabled(String provider) {	
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int i, Bundle bundle) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only error code 0 is accepted; a failed fix is dropped, so latLonPoint stays null until
		// a later fix or a tap, and menuClick keeps asking the user to wait.
		if (amapLocation.getAMapException().getErrorCode() == 0) {
			latLonPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
			getAddress(latLonPoint);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location requests and the proxy are released before the map view is destroyed.
		mLocationManagerProxy.removeGeoFenceAlert(mPendingIntent);
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
		mMapView.onDestroy();
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}
	
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Reverse-geocode result codes: 1000 means success, 27 is shown as a network failure and 32
		// as an invalid key; any other code is shown with its number.
		if (rCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				// addressName is stored, but menuClick reads the text view, not this field.
				addressName = result.getRegeocodeAddress().getFormatAddress();
				tv_position.setText(addressName);
			} else {
				ToastUtil.show(context, "对不起，没有搜索到相关数据！");
			}
		} else if (rCode == 27) {
			ToastUtil.show(context, "搜索失败,请检查网络连接！");
		} else if (rCode == 32) {
			ToastUtil.show(context, "key验证无效！");
		} else {
			ToastUtil.show(context, "未知错误，请稍后重试!错误码为" + rCode);
		}
	}

    /**
     * Runs on the action-bar button. The poi text is whatever tv_position shows now, which can
     * still belong to an earlier point if the latest reverse geocode has not returned.
     */
    @Override
	public void menuClick(View v) {
		super.menuClick(v);
		if (latLonPoint == null) {
			ToastUtil.show(context, "正在定位，请稍后重试");
			return;
		}
		message = new StringBuilder();	
		// Builds the push body by hand, e.g.
		// {"poi":"addr","longtitude":"116.4","latitude":"39.9"}; the text is not escaped. latLonPoint
		// is non-null here: before a fix or map tap the check above returns.
		message.append("{\"poi\":\"")
		.append(tv_position.getText().toString().trim())
		.append("\",\"longtitude\":\"")
		.append(latLonPoint.getLongitude())
		.append("\",\"latitude\":\"")
		.append(latLonPoint.getLatitude())
		.append("\"}");		
		// The outcome of the send comes back through sendMessageResult.
		DeviceUtil.sendMessage(this, NewyanApplication.getInstance().getDeviceInformation(), TYPE_BIT_LOCATION,message.toString(),this);
	}

	@Override
	public void sendMessageResult(DeviceResult deviceResult) {
		// Only code 0 sets result 3 with the pushed address. Every branch falls through to
		// finish(), so a failed push also closes the screen.
		switch (deviceResult.getResult_code()) {
		case 0:
			ToastUtil.show(context, "位置推送成功");
			setResult(3,new Intent().putExtra("position", tv_position.getText().toString().trim()));
			break;
		case 1:
			ToastUtil.show(context, "参数错误");
			break;
		case 2:
			ToastUtil.show(context, "请求超时");
			break;
		case 3:
			ToastUtil.show(context, "设备不在线");
			break;
		case 4:
			ToastUtil.show(context, "正在处理");
			break;
		default:
			ToastUtil.show(context, "发送失败");
			break;
		}
		finish();
	}
	@Override
	public void onMapClick(LatLng latlon) {//地图点击事件监听
		// The point is stored before geocoding, so a send right after a tap uses the tapped
		// coordinates even while the address is still loading.
		latLonPoint = AMapUtil.convertToLatLonPoint(latlon);
		getAddress(AMapUtil.convertToLatLonPoint(latlon));	
	}

	private void getAddress(final LatLonPoint latLonPoint) {
		// The query searches within a 200 m radius of the point, using the SDK's own coordinate
		// system.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);// 异步逆地理编码请求
		if (regeoMarker !=  null) {
			// The camera zooms to level 15 on the point; the marker then moves to the same
			// coordinates.
			mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint),15));
			regeoMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
		}
	}
}
