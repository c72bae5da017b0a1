/*
 * Shows the device's last reported position on an AMap MapView, with its name and address below.
 * The MapView needs every activity lifecycle call passed on to it (create, resume, pause, destroy,
 * save state), or the map does not draw or release itself. hasPosition is public static so that
 * the foreign web-map screen applies the same rule.
 */
package com.mivenix.newyan.app.device.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.tools.SimplifyFactory;

/**
 * The last position of the device in DATA on the map, with its address.
 */
public class DeviceLocationActivity extends BaseNoMainActivity {

    private MapView mMapView;
    private AMap aMap;
    protected DeviceModel mDeviceModel;

    /** Whether the device has reported a position (0,0 counts as none). */
    public static boolean hasPosition(DeviceModel deviceModel) {
        // A null device or a missing coordinate counts as no position, so callers need no null
        // check of their own.
        if (deviceModel == null || deviceModel.getLastLatitude() == null || deviceModel.getLastLongitude() == null) {
            return false;
        }
        // Only the exact point 0,0 is treated as unreported; (0, 121.5) still counts as a
        // position.
        return deviceModel.getLastLatitude() != 0 || deviceModel.getLastLongitude() != 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_location);
        mDeviceModel = (DeviceModel) SimplifyFactory.getIntentData(this);
        mMapView = (MapView) findViewById(R.id.map);
        // Must get the saved bundle before getMap() is called, so the map restores its state.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        TextView name = (TextView) findViewById(R.id.tv_devicename);
        TextView address = (TextView) findViewById(R.id.tv_address);
        if (mDeviceModel != null) {
            // Without a device the name stays as the layout set it, and hasPosition below also
            // fails.
            name.setText(SimplifyFactory.getShowName(mDeviceModel.getName(), mDeviceModel.getUniqueId()));
        }
        if (hasPosition(mDeviceModel)) {
            address.setText(TextUtils.isEmpty(mDeviceModel.getLastaddress())
                    ? mDeviceModel.getLastLatitude() + ", " + mDeviceModel.getLastLongitude()
                    : mDeviceModel.getLastaddress());
            // The marker and camera are set only when there is a position; otherwise the map keeps
            // its default view.
            showDevice(new LatLng(mDeviceModel.getLastLatitude(), mDeviceModel.getLastLongitude()));
        } else {
            address.setText(R.string.ds_location_none);
        }
    }

    private void showDevice(LatLng point) {
        MarkerOptions options = new MarkerOptions();
        options.position(point);
        options.title(mDeviceModel.getName());
        options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_devicelocation));
        aMap.addMarker(options);
        // Jumps straight to zoom level 16 on the point, with no animation.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(point, 16)));
    }

    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(R.string.ds_location_title);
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
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved into the same bundle that onCreate later hands to mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }
}
