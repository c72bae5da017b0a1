/*
 * Keeps one chosen point in mAdressPoint, and every route changes it through moveTo: a map tap,
 * the first geocode hit for a typed place, the device's last position at start, or a single phone
 * fix when the device has none. moveTo clears the address and starts a reverse lookup. Only a
 * successful lookup fills the address, and send refuses to send until it is filled. The MapView
 * gets the activity's lifecycle calls, and the location client is stopped and released in
 * onDestroy.
 */
package com.mivenix.newyan.app.device.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.quatato.newyanmodel.model.AdressPoint;
import com.quatato.newyanmodel.util.JsonFactory;
import com.mivenix.newyan.R;

/**
 * Picks a place on the map (tap, or the first hit of a place search) and sends it to the device in DATA as an address message
 * (command send_location, the point as JSON). The map starts at the device's last position, or
 * at the phone's.
 */
public class AddressMessageActivity extends DeviceMessageBaseActivity implements View.OnClickListener,
        AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener, AMapLocationListener {

    public static final String COMMAND = "send_location";

    private MapView mMapView;
    private AMap aMap;
    private TextView mTvAddress;
    private TextView mTvSend;
    private EditText mEtSearch;
    private View mSearch;
    /**
     * The single marker for the chosen point, replaced on every move.
     */
    private Marker mMarker;
    private GeocodeSearch mGeocodeSearch;
    /**
     * Created only when the device has no position; otherwise it stays null, which onDestroy
     * checks.
     */
    private AMapLocationClient mLocationClient;
    /**
     * Reused for the whole screen: moveTo overwrites its coordinates and address in place, and
     * send serialises whatever it holds at that moment.
     */
    private final AdressPoint mAdressPoint = new AdressPoint();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_message);
        mMapView = (MapView) findViewById(R.id.map);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvSend = (TextView) findViewById(R.id.tv_right);
        mTvSend.setText(R.string.send);
        mTvSend.setVisibility(View.VISIBLE);
        mTvSend.setOnClickListener(this);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mSearch = findViewById(R.id.search);
        mSearch.setOnClickListener(this);
        // The MapView needs the activity's lifecycle calls, starting here with the saved state;
        // onResume, onPause, onSaveInstanceState and onDestroy forward the rest.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        aMap.setOnMapClickListener(this);
        mGeocodeSearch = new GeocodeSearch(getApplicationContext());
        mGeocodeSearch.setOnGeocodeSearchListener(this);

        // With a known device position the phone is never located.
        if (DeviceLocationActivity.hasPosition(mDeviceModel)) {
            moveTo(new LatLng(mDeviceModel.getLastLatitude(), mDeviceModel.getLastLongitude()));
        } else {
            locatePhone();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(R.string.activity_title_location_message);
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
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Null when the device's position was used and the phone was never located.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    private void locatePhone() {
        mLocationClient = new AMapLocationClient(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Asks for a single high-accuracy fix; the client stops after delivering it.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(this);
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Error code 0 marks a usable fix. The fix is ignored once an address is resolved, so a
        // late phone fix cannot replace a point the user already chose and that was looked up.
        if (location != null && location.getErrorCode() == 0 && mAdressPoint.getPoi() == null) {
            moveTo(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    /** Centres the map on the point, marks it and looks its address up. */
    public void moveTo(LatLng point) {
        mAdressPoint.setLatitude(point.latitude);
        mAdressPoint.setLongtitude(point.longitude);
        // The address is cleared first, so send waits for this point's own lookup instead of
        // sending an old address with new coordinates.
        mAdressPoint.setPoi(null);
        mTvAddress.setText(R.string.waitaddress);
        // Only one marker exists at a time.
        if (mMarker != null) {
            mMarker.remove();
        }
        MarkerOptions options = new MarkerOptions();
        options.position(point);
        options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.location));
        mMarker = aMap.addMarker(options);
        // Centres on the point at zoom level 15.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(point, 15)));
        // The reverse lookup searches within 200 metres, with coordinates in AMap's own system;
        // the answer arrives in onRegeocodeSearched.
        mGeocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(point.latitude, point.longitude),
                200, GeocodeSearch.AMAP));
    }

    @Override
    public void onMapClick(LatLng latLng) {
        moveTo(latLng);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 1000 is treated as success. Any other code or a missing address leaves the address null
        // and shows the no-address text, so this point cannot be sent.
        if (rCode == 1000 && result != null && result.getRegeocodeAddress() != null
                && result.getRegeocodeAddress().getFormatAddress() != null) {
            String address = result.getRegeocodeAddress().getFormatAddress();
            mAdressPoint.setPoi(address);
            mTvAddress.setText(address);
        } else {
            mTvAddress.setText(R.string.pt_nopoint);
        }
    }

    /** Looks the typed place up; the first hit becomes the point. */
    public void search() {
        String name = mEtSearch.getText().toString().trim();
        // Blank input sends no query.
        if (!TextUtils.isEmpty(name)) {
            mGeocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(name, ""));
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Only the first hit is used; for example, a name that matches three places moves to the
        // one listed first.
        if (rCode == 1000 && result != null && result.getGeocodeAddressList() != null
                && !result.getGeocodeAddressList().isEmpty()) {
            GeocodeAddress hit = result.getGeocodeAddressList().get(0);
            moveTo(new LatLng(hit.getLatLonPoint().getLatitude(), hit.getLatLonPoint().getLongitude()));
        } else {
            showToastShort(R.string.ds_address_not_found);
        }
    }

    @Override
    public void onClick(View v) {
        // The send and search controls are told apart by view identity.
        if (v == mTvSend) {
            send();
        } else if (v == mSearch) {
            search();
        }
    }

    public boolean send() {
        // While the address is still loading or after its lookup failed, the waiting text is shown
        // and nothing is sent.
        if (TextUtils.isEmpty(mAdressPoint.getPoi())) {
            showToastShort(getString(R.string.waitaddress));
            return false;
        }
        // Returns whatever sendDeviceMessage reports.
        return sendDeviceMessage(COMMAND, JsonFactory.toJson(mAdressPoint));
    }
}
