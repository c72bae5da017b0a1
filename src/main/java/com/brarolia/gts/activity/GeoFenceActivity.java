/*
 * Picks a point on an AMap map. choose is the only way a point gets set, reached from the first
 * location fix or from a map tap. It moves the green marker and the optional circle, clears the
 * address and starts an asynchronous reverse geocode whose answer fills addressName. onClick moves
 * on only when both the point and the address exist. D5_PositonPushActivity reuses all of this
 * through the protected fields, with its own title and send action. Every lifecycle call must be
 * forwarded to the map view, and location updates are removed in onDestroy.
 */
package com.brarolia.gts.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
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
import com.mivenix.newyan.R;
import com.brarolia.gts.util.AMapUtil;
import com.brarolia.gts.util.ToastUtil;

/**
 * 选择电子围栏地址: the map starts at the phone's position; a tap moves the fence centre, whose
 * address is looked up and shown with the fence circle (extra "radial", metres). "下一步" opens
 * B1_AddFenceActivity with the address, centre, radius, account and device.
 */
public class GeoFenceActivity extends BaseActivity implements AMapLocationListener,
		GeocodeSearch.OnGeocodeSearchListener, AMap.OnMapClickListener {

	/** The open fence picker; B1_AddFenceActivity closes it when the fence is saved. */
	public static GeoFenceActivity instent;

	/**
	 * Read from the extras here; subclasses use them too.
	 */
	protected String accountId;
	protected String imeiNumber;
	/**
	 * Kept as text from the extras and may be null; then no circle is drawn and null is passed on.
	 */
	private String radial;

	private MapView mMapView;
	private AMap mAMap;
	private Marker marker;
	private Circle circle;
	private TextView tvPosition;
	private GeocodeSearch geocodeSearch;
	private LocationManagerProxy locationManagerProxy;

	/** Chosen point; null until a fix or a tap. */
	protected LatLonPoint latLonPoint;
	/** Address of the chosen point; null until the lookup answers. */
	protected String addressName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the picker itself is recorded, so instent never points to a subclass screen such as
		// the position push.
		if (getClass() == GeoFenceActivity.class) {
			instent = this;
		}
		addView(R.layout.activity_newyan_positionpush);
		setTitleName("选择围栏地址");
		setRightText("下一步");
		Intent intent = getIntent();
		accountId = intent.getStringExtra("accountId");
		imeiNumber = intent.getStringExtra("imeiNumber");
		radial = intent.getStringExtra("radial");

		tvPosition = (TextView) findViewById(R.id.tv_position);
		mMapView = (MapView) findViewById(R.id.map);
		// The MapView is given the saved state here and every later lifecycle call below.
		mMapView.onCreate(savedInstanceState);
		mAMap = mMapView.getMap();
		mAMap.setOnMapClickListener(this);
		// One marker is made up front without a position; choose only moves it and never adds
		// another.
		marker = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
		geocodeSearch = new GeocodeSearch(getApplicationContext());
		geocodeSearch.setOnGeocodeSearchListener(this);
		locationManagerProxy = LocationManagerProxy.getInstance(this);
		// Asks AMap for "lbs" fixes with a minimum distance of 10. Each fix arrives in
		// onLocationChanged, which uses only the first one.
		locationManagerProxy.requestLocationData("lbs", -1, 10, this);
	}

	/**
	 * Makes a point the chosen one: moves the mark and circle there and looks up its address.
	 */
	protected void choose(LatLonPoint point) {
		latLonPoint = point;
		// Cleared so onClick waits for this point's lookup instead of taking the previous point's
		// address.
		addressName = null;
		LatLng latLng = AMapUtil.convertToLatLng(point);
		marker.setPosition(latLng);
		// Centres on the point at zoom level 15.
		mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
		// The old circle is removed so there is at most one fence circle on the map.
		if (circle != null) {
			circle.remove();
			circle = null;
		}
		if (radial != null) {
			try {
				// Example: a radial of "500" gives a circle of 500 m around the point.
				circle = mAMap.addCircle(new CircleOptions().center(latLng).radius(Double.parseDouble(radial))
						.fillColor(getResources().getColor(R.color.bule_900)).strokeWidth(4.0f)
						.strokeColor(getResources().getColor(R.color.green)));
			} catch (NumberFormatException e) {
				// No circle for a radius that is not a number.
			}
		}
		// Searches within 200 of the point. The answer comes later in onRegeocodeSearched.
		geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(point, 200, GeocodeSearch.AMAP));
	}

	@Override
	public void onMapClick(LatLng latLng) {
		choose(AMapUtil.convertToLatLonPoint(latLng));
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only the first good fix is taken, so a tap is not overwritten by later fixes.
		if (latLonPoint == null && amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			choose(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()));
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// The platform Location form of the callback, handled the same way as the AMap one.
		if (latLonPoint == null && location != null) {
			choose(new LatLonPoint(location.getLatitude(), location.getLongitude()));
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only rCode 1000 with a formatted address is taken. Otherwise addressName stays null,
		// onClick keeps waiting, and the user is told to check the network.
		if (rCode == 1000 && result != null && result.getRegeocodeAddress() != null
				&& result.getRegeocodeAddress().getFormatAddress() != null) {
			addressName = result.getRegeocodeAddress().getFormatAddress();
			tvPosition.setText(addressName);
			marker.setSnippet(addressName);
		} else {
			ToastUtil.show(getApplicationContext(), "搜索失败,请检查网络连接！");
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.tv_right) {
			return;
		}
		if (latLonPoint == null) {
			ToastUtil.show(getApplicationContext(), "请点击地图选择电子围栏地址");
		} else if (addressName == null) {
			ToastUtil.show(getApplicationContext(), "正在获取地址，请稍后");
		} else {
			// Latitude and longitude go as doubles, and radial is passed on as received, null
			// included.
			Intent intent = new Intent(this, B1_AddFenceActivity.class);
			intent.putExtra("addressName", addressName);
			intent.putExtra("accountId", accountId);
			intent.putExtra("radial", radial);
			intent.putExtra("imeiNumber", imeiNumber);
			intent.putExtra("z_latitude", latLonPoint.getLatitude());
			intent.putExtra("z_longitude", latLonPoint.getLongitude());
			startActivity(intent);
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
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Location updates are stopped and the proxy destroyed before the map view is destroyed.
		locationManagerProxy.removeUpdates(this);
		locationManagerProxy.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}
}
