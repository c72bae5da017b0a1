/*
 * Lets the user pick a place on a map page shown in a web view and send it to a device as a
 * location message. The page talks back through a JsMap object that shares the address point. The
 * search popup fills the shared description and place-id lists. A tapped result is looked up for
 * its coordinates, which are pushed into the page as a JavaScript call. Binding the device service
 * gives access to the device, whose status listener keeps the online flag current. Sending needs
 * that flag and a filled-in poi; until the service connects, the flag stays false.
 */
package com.mivenix.newyan.app.device.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quatato.newyanmodel.model.AdressPoint;
import com.quatato.newyanmodel.model.DeviceModel;
import com.quatato.newyanmodel.model.MessageModel;
import com.quatato.newyanmodel.util.JsonFactory;
import com.mivenix.network.p2p.base.P2PStatus;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.DeviceService;
import com.mivenix.newyan.app.device.NewyanDevice;
import com.mivenix.newyan.app.permission.PermissionsActivity;
import com.mivenix.newyan.app.permission.PermissionsChecker;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.model.JsMap;
import com.mivenix.newyan.network.MapSubscriberCallBack;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.NM;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.tools.ToastFactory;
import com.mivenix.newyan.util.DeviceUtil;
import com.mivenix.newyan.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description: 地址消息的设置。具体选择地址点才是设备发出的东西
 * <p>
 */
public class ForeignAddressMessageActivity extends BaseNoMainActivity implements ServiceConnection, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Filled in by the view binder from R.id.map; it hosts the local map page and receives the
     * JavaScript calls built in getPlaces.
     */
    @BindView(R.id.map)
    WebView mwebView;
    private JsMap mjsMap;//js交互类
    /**
     * The same instance is handed to JsMap and later read in onClick, both for its poi and as the
     * JSON body of the message.
     */
    private AdressPoint madressPoint;//存储当前的经纬度
    /**
     * Descriptions shown by the search popup. The popup gets this very list, so its results land
     * here.
     */
    private List<String> mitems = new ArrayList<>();
    /**
     * Place ids kept in step with mitems: the id at index i belongs to the description at index i,
     * which onItemClick relies on.
     */
    private List<String> mplaceids = new ArrayList<>();
    MapSubscriberCallBack mMapPlaceSubscriberCallBack;
    @BindView(R.id.search)
    ImageButton msearch;
    @BindView(R.id.tv_right)
    TextView mtv_right;
    private ForeignSearchFragment searchFragment;
    /**
     * 设备ID，用于标识接收方
     */
    private DeviceModel mDeviceModel;

    /**
     * Built while the activity is created, so posted work runs on that thread; getPlaces uses it
     * to touch the web view from a network callback.
     */
    private Handler mhander = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foreign_activity_address_message);
        // Views must be bound before the lines below use mtv_right, msearch and mwebView.
        ButterKnife.bind(this);
        // The activity itself is the ServiceConnection, so the device lookup starts only once
        // onServiceConnected arrives.
        DeviceUtil.bindDeviceService(this, this);
        // The device passed in the intent; its id goes into the message and its unique id selects
        // the device from the service.
        mDeviceModel = (DeviceModel) SimplifyFactory.getIntentData(this);
        mtv_right.setVisibility(View.VISIBLE);
        mtv_right.setText(getString(R.string.send));
        mtv_right.setOnClickListener(this);

        msearch.setVisibility(View.VISIBLE);
        msearch.setOnClickListener(this);

        mwebView.getSettings().setDefaultTextEncodingName("UTF-8");
        //设置与js可交互
        mwebView.getSettings().setJavaScriptEnabled(true);
        // The override only defers to the default alert handling of WebChromeClient.
        mwebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        madressPoint = new AdressPoint();
        mjsMap = new JsMap(mhander, mwebView, true, madressPoint, this);
        // Registered before loadUrl so the page can reach the object under the name JsMap when it
        // loads.
        mwebView.addJavascriptInterface(mjsMap, "JsMap");
        String url = "file:///android_asset/googleMapLocations.html";
        mwebView.loadUrl(url);

        // Shows the positioning toast at start-up.
        showToastShort(R.string.pt_positionin);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener only under the same check isConnected used when adding it, then
        // releases the service binding.
        if (newyanDevice != null && newyanDevice.getStatus() != null) {
            newyanDevice.getStatus().removeStatusListener(deviceStatusListener);
        }
        DeviceUtil.unbindDeviceService(getContext(), this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(R.string.activity_title_location_message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PermissionsChecker mPermissionsChecker = new PermissionsChecker(this);
        // Checked on every resume, so returning from the permission screen without a grant opens
        // it again.
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            PermissionsActivity.startActivity(this, PERMISSIONS);          //申请权限
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * 地址核查的方法
     *
     * @param placeid 地址ID
     */
    public void getPlaces(String placeid) {
        // A new callback is made for each lookup and kept in the field, replacing the previous
        // one.
        mMapPlaceSubscriberCallBack = new MapSubscriberCallBack(this, false) {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                Map<String, Object> result = (Map<String, Object>) o;
                // Only a response whose status is "OK" is used; the coordinates are read from
                // result.geometry.location.
                if (result != null && result.get("status").equals("OK")) {
                    Map<String, Object> map = (Map<String, Object>) result.get("result");
                    Map<String, Object> geometry = (Map<String, Object>) map.get("geometry");
                    Map<String, Double> location = (Map<String, Double>) geometry.get("location");
                    final double lat = location.get("lat");
                    final double lng = location.get("lng");
                    final StringBuilder sb = new StringBuilder();
                    // Builds a JavaScript object literal; lat 31.2 and lng 121.5 give
                    // {lat:31.2,lng:121.5}, passed to the page's setInitData.
                    sb.append("{lat:" + lat);
                    sb.append(",lng:" + lng + "}");
                    // The web view call is posted through the handler so it runs on the thread
                    // that owns the view, not in the network callback.
                    mhander.post(new Runnable() {
                        @Override
                        public void run() {
                            NM.e("init", "进入init方法了");
                            mwebView.loadUrl("javascript:setInitData(" + sb + ")");
                        }
                    });
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public boolean isSelfDealNetError() {
                return true;
            }
        };
        MessageUtil.getPlaces(mMapPlaceSubscriberCallBack, placeid);

    }


    @Override
    public void onClick(View v) {
        // Search clears both shared lists first, so the new popup starts empty, and places it at
        // the top just below the status bar.
        if (v == msearch) {
            mitems.clear();
            mplaceids.clear();
            searchFragment = new ForeignSearchFragment(this, this, mitems, mplaceids);
            searchFragment.showAtLocation(mToolbar.getRootView(), Gravity.NO_GRAVITY, 0, getStatusBarHeight());
        } else {
            if (mDeviceIsOnline) {
                // A null or empty poi means the map page has not supplied an address yet, so
                // nothing is sent.
                if (madressPoint.getPoi() == null || (madressPoint.getPoi()!=null && madressPoint.getPoi().equals(""))) {// 判断当前地址是否已获取
                    showToastShort(getString(R.string.waitaddress));
                } else {

                    MessageModel model = new MessageModel();
                    model.setDeviceId(mDeviceModel.getId());// 设备ID
                    model.setAccountId(CacheOptFactory.getLoginId(getContext()));// 登录ID
                    // The whole address point is sent as JSON under the command send_location.
                    model.setMessage(JsonFactory.toJson(madressPoint));// 消息内容
                    model.setCommand("send_location");
                    // On success the activity closes; each failure path shows its own toast and
                    // then defers to the base callback's handling.
                    MessageUtil.sendMessage(new SubscriberCallBack(getContext()) {
                                                @Override
                                                public void onRequestSusses(Object obj) {
                                                    super.onRequestSusses(obj);
                                                    showToastShort(getString(R.string.successsendMessage));
                                                    finish();
                                                }

                                                @Override
                                                public boolean isSelfDealError(int errorcode) {
                                                    showToastShort(getString(R.string.failuresendMessage));
                                                    return super.isSelfDealError(errorcode);
                                                }

                                                @Override
                                                public boolean isSelfDealNetError() {
                                                    showToastShort(getString(R.string.interneterror));
                                                    return super.isSelfDealNetError();
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    showToastShort(getString(R.string.errorfocus));
                                                    super.onError(e);
                                                }
                                            }

                            , model);
                }
            } else {
                ToastFactory.showToastShort(getContext(), R.string.deviceoffline);
            }
        }
    }

    /**
     * @return 顶部状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension; if the id is not found, 0 is
        // returned.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 地址核查后的结束的地方
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes from the popup's list, which shows mitems; mplaceids holds the
        // matching id at the same index.
        searchFragment.dismiss();
        String placeid = mplaceids.get(position);
        getPlaces(placeid);
    }

    /**
     * Location permissions checked in onResume.
     */
    static final String[] PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};//权限

    DeviceStatusListener deviceStatusListener;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The listener is created here because the device's unique id is used for it, and
        // isConnected then registers it on the device status.
        deviceStatusListener = new DeviceStatusListener(mDeviceModel.getUniqueId());
        // The binder is cast to DeviceUtil.ServiceBinder to reach the DeviceService.
        mService = ((DeviceUtil.ServiceBinder) service).getService();
        isConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    DeviceService mService;
    NewyanDevice newyanDevice;
    boolean mDeviceIsOnline;

    /**
     * 设备是否是在线状态
     */
    public void isConnected() {
        // If the service has no device for this unique id, or the device has no status, the device
        // counts as offline.
        newyanDevice = mService.getDevice(mDeviceModel.getUniqueId());
        if (newyanDevice != null && newyanDevice.getStatus() != null) {
            newyanDevice.getStatus().addStatusListener(deviceStatusListener);
            // 2: 在线, 1: 离线
            if (newyanDevice.getStatus().getStatus() == 2) {
                mDeviceIsOnline = true;
            } else if (newyanDevice.getStatus().getStatus() == 1) {
                mDeviceIsOnline = false;
            }
        } else {
            mDeviceIsOnline = false;
        }
    }


    /**
     * Status listener registered on the device; each status change re-runs isConnected to refresh
     * mDeviceIsOnline.
     */
    private class DeviceStatusListener implements P2PStatus.StatusListener {
        final String mDeviceId;

        public DeviceStatusListener(String mDeviceId) {
            this.mDeviceId = mDeviceId;
        }

        @Override
        public void onStatusChanged(int status) {
            isConnected();
        }

        @Override
        public void onReasonChanged(int reason) {

        }
    }

}
