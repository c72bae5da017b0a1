/*
 * Shows the device's last position on a local web map page instead of the native map. The address
 * line uses the same hasPosition rule as DeviceLocationActivity. The page draws the marker by
 * calling the JsMap bridge, which receives the device, the WebView and a Handler.
 */
package com.mivenix.newyan.app.device.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.model.JsMap;
import com.mivenix.newyan.tools.SimplifyFactory;

/**
 * The foreign build's device location: the last position of the device in DATA on the web map
 * page, which asks the JsMap bridge for its marker (createMaker).
 */
public class DeviceForeignLocationAcitvity extends BaseNoMainActivity {

    public static final String MAP_PAGE = "file:///android_asset/googleMapMarker.html";

    private WebView mWebView;
    private DeviceModel mDeviceModel;
    /**
     * Created while the activity is built on the main thread, so the bridge can post work back to
     * that thread.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_foreign_location);
        mDeviceModel = (DeviceModel) SimplifyFactory.getIntentData(this);
        TextView address = (TextView) findViewById(R.id.tv_address);
        if (DeviceLocationActivity.hasPosition(mDeviceModel)) {
            // Falls back to the raw coordinates as "lat, lng", for example "31.2, 121.5", when the
            // server gave no address.
            address.setText(TextUtils.isEmpty(mDeviceModel.getLastaddress())
                    ? mDeviceModel.getLastLatitude() + ", " + mDeviceModel.getLastLongitude()
                    : mDeviceModel.getLastaddress());
        } else {
            address.setText(R.string.ds_location_none);
        }
        mWebView = (WebView) findViewById(R.id.map);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // JavaScript must be on for the page to reach the bridge.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Added before loadUrl, because an interface added with addJavascriptInterface only
        // becomes visible to the next page that loads.
        mWebView.addJavascriptInterface(new JsMap(mHandler, mWebView, mDeviceModel), "JsMap");
        mWebView.loadUrl(MAP_PAGE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(R.string.ds_location_title);
    }
}
