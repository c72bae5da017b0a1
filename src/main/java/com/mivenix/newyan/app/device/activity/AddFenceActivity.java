/*
 * Lets the user pick a point on an AMap map and a radius for a fence, then hands both to
 * UpdateFenceNickerActivity. The fenceStatus value from the launching intent decides whether map
 * clicks are accepted, whether the current location is requested, and whether the inputs can be
 * edited. A point can come from a map click, a one-shot location fix or the stored model; each
 * path goes through setCenterPoint and updateLocation, which redraw the marker and circle. For
 * clicks, the point is also sent to an asynchronous reverse geocode, whose reply fills in the
 * address. The radius field and the seek bar keep each other in step, with progress equal to
 * radius minus 1000.
 */
package com.mivenix.newyan.app.device.activity;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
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
import com.mivenix.newyan.app.permission.PermissionsActivity;
import com.mivenix.newyan.app.permission.PermissionsChecker;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.component.MaterialDialogUtil;
import com.mivenix.newyan.model.FenceModel;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.tools.ToastFactory;

/**
 * @类描述 电子围栏 添加
 */
public class AddFenceActivity extends BaseNoMainActivity implements SeekBar.OnSeekBarChangeListener,
        AMapLocationListener, AMap.OnMapClickListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener {

    @BindView(R.id.tv_right)
    TextView mTv_Right;
    @BindView(R.id.map)
    MapView mMapView;
    @BindView(R.id.fenceInfoLayout)
    LinearLayout mfenceInfoLayout;
    @BindView(R.id.fenAddress)
    TextView mFenAddress;//围栏位置点
    @BindView(R.id.fenRadio)
    EditText mFenRadio;//围栏半径
    @BindView(R.id.seekRadio)
    SeekBar mSeekRadio;//滑动半径

    /**
     * Current overlays; updateLocation removes them before adding new ones.
     */
    private Circle mCircle;
    private Marker marker;// 用于显示位置点

    private AMapLocationClient mlocationClient;
    private LocationSource.OnLocationChangedListener mListener;
    public AMapLocationClientOption mLocationOption = null;
    private GeocodeSearch geocoderSearch;

    /**
     * Built in onCreate for the same action the receiver listens to.
     */
    PendingIntent mPendingIntent;
    private String radial;  //围栏半径
    private int fenceStatus;  //围栏状态 0添加 1编辑 2查看
    private String addressName; //地址描述
    private FenceModel mFenceModel;
    /**
     * Last selected point, set by updateLocation; clickToNext and changeText read it.
     */
    private  LatLng mPoint;

    String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast";

    /**
     * Being public and static, other code can set it; onResume then resets it and closes this
     * screen.
     */
    public static boolean isExit = false;
    AMap aMap;

    /**
     * onResume checks these and opens PermissionsActivity if any is missing.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    };

    /**
     * Registered in onCreate for connectivity and GEOFENCE_BROADCAST_ACTION and unregistered in
     * onDestroy, so those two calls must stay paired.
     */
    private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @OnClick(R.id.tv_right)
    public void clickToNext() {
        // addressName is cleared on each map click and refilled only by a successful geocode or
        // location fix, so the user cannot continue until the address has arrived.
        if (mPoint == null || TextUtils.isEmpty(addressName)) {
            MaterialDialogUtil.getMaterialDialog(this, R.string.pt_notify_select_address, android.R.string.ok).show();
            return;
        }

        String radius = mFenRadio.getText().toString();
        if (TextUtils.isEmpty(radius)) {
            showToastShort(R.string.pt_radiusnotnull);
            return;
        }
        // Bounds are inclusive: 1000 and 10000 pass, while 999 or 10001 show the rule toast.
        int r = Integer.parseInt(radius);

        if (r < 1000 || r > 10000) {
            showToastShort(R.string.pt_radiusrule);
            return;
        }

        if (mPoint == null || mPoint.latitude == 0 || mPoint.longitude == 0) {
            return;
        }

        // The model received through the intent is filled in place and passed on whole under
        // "DATA", with the mode under "fenceStatus".
        mFenceModel.setDescription(mFenAddress.getText().toString());
        mFenceModel.setRadius(radius);
        mFenceModel.setLatitude(mPoint.latitude + "");
        mFenceModel.setLongitude(mPoint.longitude + "");

        Intent updateNickerintent = new Intent(this,UpdateFenceNickerActivity.class);
        updateNickerintent.putExtra("DATA", mFenceModel);
        updateNickerintent.putExtra("fenceStatus", fenceStatus);
        startActivity(updateNickerintent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fence);
        ButterKnife.bind(this);
        isExit = false;

        // Unboxing the extra requires the launcher to supply "fenceStatus"; for status 2 the next
        // button stays in its layout state.
        fenceStatus = (Integer) this.getIntent().getExtras().get("fenceStatus");
        if (fenceStatus != 2) {
            mTv_Right.setVisibility(View.VISIBLE);
            mTv_Right.setText(getString(R.string.next));
        }

        mFenceModel = (FenceModel) SimplifyFactory.getIntentData(this);
        // MapView needs its lifecycle calls forwarded; this one pairs with onResume, onPause,
        // onDestroy and onSaveInstanceState below.
        mMapView.onCreate(savedInstanceState);

// 接收广播
        IntentFilter fliter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        fliter.addAction(GEOFENCE_BROADCAST_ACTION);
        registerReceiver(mGeoFenceReceiver, fliter);

        Intent intent = new Intent(GEOFENCE_BROADCAST_ACTION);
        mPendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(),
                0,
                intent,
                0);
        geocoderSearch = new GeocodeSearch(getApplicationContext());
        geocoderSearch.setOnGeocodeSearchListener(this);

        mSeekRadio.setOnSeekBarChangeListener(this);
        mSeekRadio.setProgress(0);
        // Because ButterKnife.bind has already attached the watcher, this triggers changeText;
        // mPoint is still null, so nothing is drawn yet.
        mFenRadio.setText(String.valueOf(1000));
        // Places the caret after the four characters of "1000".
        mFenRadio.setSelection(4);
        radial = String.valueOf(1000);
    }

    @OnTextChanged(R.id.fenRadio)
    public void changeText() {
        // Calling setText on the field re-enters this method, so each branch that rewrites the
        // text lets the nested call finish the update.
        radial = mFenRadio.getText().toString();

        // Strips one leading zero per pass: "0123" becomes "123", and the re-entered call then
        // handles "123".
        if (radial.startsWith("0") && radial.length() > 1) {
            radial = radial.substring(1);
            mFenRadio.setText(radial);
        } else {

            if (!radial.equals("")) {
                if (Integer.parseInt(radial) >= 1000 && Integer.parseInt(radial) <= 10000) {
                    // Example: "2500" sets progress 1500 and redraws the circle around the current
                    // point.
                    mSeekRadio.setProgress(Integer.parseInt(radial) - 1000);
                    if (mPoint != null) {
                        setCenterPoint(mPoint, false);
                    }
                }

                // Values under 1000 are left alone while the user is still typing; values over
                // 10000 are clamped, e.g. "12000" becomes "10000".
                if (Integer.parseInt(radial) > 10000) {
                    mFenRadio.setText(String.valueOf(10000));
                }
            }

            radial = mFenRadio.getText().toString();
            // Moves the caret to the end after any rewrite of the text.
            mFenRadio.setSelection(radial.length());
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(getResources().getString(R.string.clickmap));
        if (fenceStatus != 0) {
            // Names longer than 18 characters show their first 12 plus "..."; a 20-character name
            // becomes 12 characters followed by the dots.
            if (mFenceModel.getName().length() > 18) {
                String s = mFenceModel.getName().substring(0, 12);
                setActionBarTitle(s + "...");
            } else {
                setActionBarTitle(mFenceModel.getName());
            }
        }
    }

    private void init() {

        // onResume calls this every time, but the null check limits the setup to the first call on
        // this instance.
        if (aMap == null) {
            aMap = mMapView.getMap();
            // In add mode the point comes from clicks or the location fix; in the other modes it
            // comes from the stored model's latitude and longitude strings.
            if (fenceStatus == 0) {
                aMap.setOnMapClickListener(this);
                setUpMap();
            } else if (mFenceModel != null) {
                LatLng point = new LatLng(Double.parseDouble(mFenceModel.getLatitude()), Double.parseDouble(mFenceModel.getLongitude()));
                if (point != null) {
                    // isdw is false here, so in edit mode a reverse geocode also starts, and its
                    // reply later replaces the stored description shown below.
                    setCenterPoint(point, false);
                }

                mFenAddress.setText(mFenceModel.getDescription());
                // Triggers changeText, which redraws the circle at the stored point with the
                // stored radius.
                mFenRadio.setText(mFenceModel.getRadius());
                mSeekRadio.setProgress(Integer.parseInt(mFenRadio.getText().toString()) - 1000);
                // View mode locks both radius inputs and never registers for map clicks.
                if (fenceStatus == 2) {
                    mFenRadio.setEnabled(false);
                    mSeekRadio.setEnabled(false);
                } else {
                    aMap.setOnMapClickListener(this);
                }
            }
        }


    }


    private void setUpMap() {
        // With this activity as location source, enabling the location layer makes the map call
        // activate.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Stops and drops the location client; activate builds a new one if it is called again.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        unregisterReceiver(mGeoFenceReceiver);
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();

        //检查是否获得了权限（Android6.0运行时权限）
        PermissionsChecker mPermissionsChecker = new PermissionsChecker(this);
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            PermissionsActivity.startActivity(this, PERMISSIONS);
        }

        init();

        mMapView.onResume();

        if (isExit) {
            isExit = false;
            finish();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    private void getAddress(final LatLonPoint latLonPoint) {
        // The result arrives later in onRegeocodeSearched, not as a return value.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * 定位监听函数
     *
     * @param amapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // mListener is non-null only between activate and deactivate, so fixes that arrive after
        // deactivate are ignored.
        if (mListener != null && amapLocation != null) {

            if (amapLocation != null && amapLocation.getErrorCode() == 0) {

                addressName = amapLocation.getAddress();
                mFenAddress.setText(addressName);

                LatLng point = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                if (point != null) {
                    // isdw true skips the reverse geocode, because the fix already carries its
                    // address.
                    setCenterPoint(point,true);
                }

            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * 设置中心点和添加marker
     *
     * @param point
     */
    public void setCenterPoint(LatLng point,boolean isdw) {
        updateLocation(point,isdw);
        // Always moves the camera to zoom level 12 centered on the point, after the overlays are
        // redrawn.
        CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(point, 12);
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


    }

    /**
     * Redraws the marker and circle at the point, replacing the old ones, so there is only ever
     * one of each. radial must parse as a number; an empty radius field draws no circle.
     */
    public void updateLocation(LatLng point,boolean isdw) {
        // Set before drawing so that later radius edits can redraw around this point.
        mPoint = point;

        if (mCircle != null) {
            mCircle.remove();
        }

        if (marker != null) {
            marker.remove();
        }

        // Only points that did not come from a location fix, in add or edit mode, are geocoded.
        if(!isdw&& (fenceStatus == 0 ||fenceStatus ==1 )){
            getAddress(new LatLonPoint(point.latitude, point.longitude));
        }

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(point);
        markerOption.setFlat(true);
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.location));
        marker = aMap.addMarker(markerOption);

        if (TextUtils.isEmpty(radial)) {
            mCircle = null;
            return;
        }

        CircleOptions circleOptions = new CircleOptions();
        // The radius is the number in radial; e.g. "2500" gives a circle of radius 2500.
        circleOptions.center(point)
                .radius(Float.valueOf(radial))//半径
                .fillColor(Color.argb(/*透明度*/80, 11/*红*/, 15/*绿*/, 15/*蓝*/))
                .strokeColor(Color.argb(80, 11, 15, 15))
                .strokeColor(1);
        mCircle = aMap.addCircle(circleOptions);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Clearing the address blocks clickToNext until the geocode for the new point succeeds.
        addressName = "";
        setCenterPoint(latLng,false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: progress 0 gives "1000" and progress 9000 gives "10000"; setting the text also
        // runs changeText.
        mFenRadio.setText(String.valueOf(progress + 1000));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only code 1000 with a formatted address updates the address; after a map click, any
        // failure leaves addressName empty.
        if (rCode == 1000 && result != null && result.getRegeocodeAddress() != null
                && result.getRegeocodeAddress().getFormatAddress() != null) {
            addressName = result.getRegeocodeAddress().getFormatAddress();
            mFenAddress.setText(addressName);
        } else if (rCode == 1802) {
            ToastFactory.showToastShort(getContext(),"搜索失败,请检查网络连接！");
        } else if (rCode == 1002) {
            ToastFactory.showToastShort(getContext(),"key验证无效！");
        } else {
            ToastFactory.showToastShort(getContext(),"未知错误，请稍后重试!错误码为" + rCode);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // The client is created once per activation; a fresh one is built after deactivate has
        // nulled it.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mLocationOption.setOnceLocation(true);
            // Fixes are delivered to onLocationChanged, since this activity is the location
            // listener.
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener first makes any late fix a no-op in onLocationChanged.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

}
