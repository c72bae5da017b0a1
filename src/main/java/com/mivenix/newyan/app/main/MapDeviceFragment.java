/*
 * Shows the selected device on an AMap map with its reverse-geocoded address and an online-status
 * button, and sends the three bottom buttons to the track, photo or flow-query, and fence screens.
 * onAttach binds the device service, whose connection callbacks fill mService. onResume registers
 * for changes to the "CACHE_KEY_DEVICE" preferences, reloads the device list from the network,
 * starts a 5-second loop that calls openDevice, and posts a status repaint; onPause removes the
 * listener and stops the loop. The selection lives in the cache: queryDeviceList stores the first
 * returned device as the selection, and showDeviceInfo reloads it and redraws the marker, address
 * and labels. Every status repaint goes through mHandler, which maps the service's device status
 * onto the progress button.
 */
package com.mivenix.newyan.app.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dd.CircularProgressButton;
import com.quatato.newyanmodel.model.DeviceModel;
import com.quatato.newyanmodel.model.MessageModel;
import com.mivenix.network.p2p.base.P2PStatus;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.DeviceService;
import com.mivenix.newyan.app.NewMainActivity;
import com.mivenix.newyan.app.device.NewyanDevice;
import com.mivenix.newyan.app.device.activity.CaptureActivity;
import com.mivenix.newyan.app.device.activity.DeviceDetailAcitivity;
import com.mivenix.newyan.app.device.activity.DeviceLocationActivity;
import com.mivenix.newyan.app.device.activity.FenceListActivity;
import com.mivenix.newyan.app.device.activity.FlowQueryActivity;
import com.mivenix.newyan.app.main.left.view.LeftView;
import com.mivenix.newyan.app.permission.PermissionsActivity;
import com.mivenix.newyan.app.permission.PermissionsChecker;
import com.mivenix.newyan.app.track.GeocodeSearchAdress;
import com.mivenix.newyan.application.NewYanApplication;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.ToastFactory;
import com.mivenix.newyan.util.AccountUtil;
import com.mivenix.newyan.util.DeviceUtil;
import com.mivenix.newyan.util.GetLocation;
import com.mivenix.newyan.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Preference changes and device status changes only post an empty message to mHandler, so all
 * repainting happens in one place.
 */
public class MapDeviceFragment extends Fragment implements ServiceConnection, SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, P2PStatus.StatusListener, GeocodeSearchAdress.TarckGeocodeSearchLinseListener, GetLocation.GetLocationListner {
    private Context mContext;
    MapView mMapView;
    AMap mAMap;
    protected Menu menu;
    protected MenuInflater inflater;
    /**
     * Makes initView run once per instance; onDestroy clears it so a recreated instance binds its
     * views again. While it is true, onCreate skips super.onCreate.
     */
    public boolean mIsCreate = false;
    /**
     * The selected device; reloaded from the cache by showDeviceInfo and by some clicks, and null
     * when nothing is cached.
     */
    DeviceModel mDeviceModel;
    RelativeLayout mRL_HideAdd;
    ImageView mIV_Add;
    ImageButton mIB_Add;
    TextView mTV_Adress;
    TextView mTV_City;
    /**
     * The inflated root, kept so later onCreateView calls reuse it instead of inflating and
     * setting up the map again.
     */
    private View mFramentoView;
    /**
     * The single marker, shared by the device position and the phone's own fix; it is created on
     * the first draw and only moved after that.
     */
    Marker mMarker;
    TranslateAnimation mShowAction;
    TranslateAnimation mHiddenAction;
    private RelativeLayout mRL_Left;
    private RelativeLayout mRL_Center;
    private RelativeLayout mRL_Right;
    private CircularProgressButton mCPB_Online;
    private ImageButton mIBTN_BackLocation;
    private ProgressBar mPB_Loading;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; the uses below check it for
     * null first.
     */
    private DeviceService mService;
    MapDeviceLisenter mMapDeviceLisenter;
    /*******
     * 权限相关
     ******/
    static final String[] PERMISSIONS = new String[]{
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",
    };

    LeftView.ChangeDeviceCount mChangeDeviceCount;
    TextView tv_ceter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mFramentoView == null) {
            mFramentoView = inflater.inflate(R.layout.fragment_map_device, container, false);
            initMapView(mFramentoView, savedInstanceState);
        }
        // A reused root can still be attached to the previous container, and Android throws when a
        // view that has a parent is added again, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mFramentoView.getParent();
        if (parent != null) {
            parent.removeView(mMapView);
            parent.removeView(mFramentoView);
        }
        return mFramentoView;

    }

    /**
     * Forwards the saved state to MapView.onCreate before reading the map; the fragment's
     * onResume, onPause and onDestroy pass the rest of the map's lifecycle on.
     */
    private void initMapView(View view, Bundle savedInstanceState) {
        mMapView = (MapView) view.findViewById(R.id.mv_Amap);
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        UiSettings ui = mAMap.getUiSettings();
        ui.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);//设置logo
        ui.setZoomControlsEnabled(true);//实例UiSettings类对象获取地图UI配置管理对象。设置缩放按钮是否显示，true为显示，false为隐藏，默认为true
        ui.setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_CENTER);  //设置地图缩小按钮在底图上的位置。
        ui.setScaleControlsEnabled(true);//比例尺控件

    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        // Mirrors the registration in onResume, so cache changes no longer post repaints while the
        // fragment is paused.
        getActivity().getSharedPreferences("CACHE_KEY_DEVICE", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
        // Stops the 5-second openDevice loop started in onResume.
        mTimeHandler.removeCallbacks(mTimeRunable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mIsCreate = false;
        mMapView.onDestroy();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // getMenuRid returns 0 here, so this class has no options menu unless a subclass returns a
        // menu resource.
        setHasOptionsMenu(getMenuRid() != 0);
        if (!mIsCreate)
            super.onCreate(savedInstanceState);

    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the host's items before inflating this menu, and keeps the menu and inflater in
        // fields.
        if (hasOptionsMenu()) {
            menu.clear();
            inflater.inflate(getMenuRid(), menu);
            this.menu = menu;
            this.inflater = inflater;
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view exists by this point, so initView can look up its children; the flag stops a
        // second run.
        if (!mIsCreate) {
            mIsCreate = true;
            initView(getView());

        }
    }

    public int getMenuRid() {
        return 0;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Binding is started here; mService stays null until onServiceConnected fires.
        DeviceUtil.bindDeviceService(context, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Uses mContext, which initView assigns, and then drops it.
        DeviceUtil.unbindDeviceService(mContext, this);
        mContext = null;


    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        getActivity().getSharedPreferences("CACHE_KEY_DEVICE", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);///注册监听器
        // A missing permission opens the permissions screen, but the refresh below still runs.
        PermissionsChecker mPermissionsChecker = new PermissionsChecker(getContext());
        // 缺少权限时, 进入权限配置页面
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            startPermissionsActivity();
        }
        // Network refresh; on success it rewrites the cached selection and calls showDeviceInfo.
        queryDeviceList();
        // post runs the loop at once; the runnable then schedules itself every sSpaceTime ms.
        mTimeHandler.post(mTimeRunable);
        // This message carries a null obj, so if the service does not know the device yet the
        // handler calls openDevice.
        mHandler.obtainMessage().sendToTarget();

    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(getActivity(), 0, PERMISSIONS);
    }

    /**
     * Looks up the views, then picks the starting device: the cached selection if there is one,
     * otherwise the first device in the cached list, otherwise null.
     */
    protected void initView(View v) {
        ButterKnife.bind(this, v);
        mContext = getContext();
        mIB_Add = (ImageButton) v.findViewById(R.id.ib_add);
        mRL_HideAdd = (RelativeLayout) v.findViewById(R.id.rl_hideadd);
        mIV_Add = (ImageView) v.findViewById(R.id.iv_scanadd);
        mTV_Adress = (TextView) v.findViewById(R.id.tv_adress);
        mTV_City = (TextView) v.findViewById(R.id.tv_city);
        mRL_Left = (RelativeLayout) v.findViewById(R.id.rl_left);
        mRL_Center = (RelativeLayout) v.findViewById(R.id.rl_center);
        tv_ceter = (TextView) v.findViewById(R.id.tv_center);
        mRL_Right = (RelativeLayout) v.findViewById(R.id.rl_right);
        mCPB_Online = (CircularProgressButton) v.findViewById(R.id.cpb_online);
        mIBTN_BackLocation = (ImageButton) v.findViewById(R.id.ibtn_backlocation);
        mPB_Loading = (ProgressBar) v.findViewById(R.id.pb_loading);
        // With indeterminate mode, the value 50 set by mHandler shows a spinning state instead of
        // a partial arc.
        mCPB_Online.setIndeterminateProgressMode(true);
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0);
        mShowAction.setRepeatMode(Animation.REVERSE);
        mShowAction.setDuration(500);
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0);
        mHiddenAction.setDuration(500);
        mDeviceModel = CacheOptFactory.getCacheNowSelectDevice(getContext());
        if (mDeviceModel == null) {
            List<DeviceModel> mDevicesList = CacheOptFactory.getCacheDeviceIList(getContext());
            if (mDevicesList != null && mDevicesList.size() > 0)
                mDeviceModel = mDevicesList.get(0);
        }
        // Every listed view must exist in the layout, because each one is dereferenced.
        setOnClickListener(this, mIBTN_BackLocation, mCPB_Online, mIV_Add, mRL_HideAdd, mIB_Add, mRL_Left, mRL_Center, mRL_Right);
    }

    public void setOnClickListener(View.OnClickListener onClickListener, View... views) {
        for (View view : views) {
            view.setOnClickListener(onClickListener);
        }
    }


    /***
     * 查询设备列表
     */
    public void queryDeviceList() {
        SubscriberCallBack refreshSubscriberCallBack = new SubscriberCallBack(getContext(), false) {


            @Override
            public boolean isSelfDealError(int errorcode) {
                return true;
            }

            @Override
            public boolean isSelfDealNetError() {
                return true;
            }

            @Override
            public void onRequestSusses(Object obj) {
                // The list is cached and the device-count listener is told before the selection
                // changes. A non-empty list makes its first element the selection. An empty or
                // null list clears the selection and opens NoBindDeviceActivity with code 1004
                // through the host, which must be a NewMainActivity.
                ArrayList<DeviceModel> list = (ArrayList<DeviceModel>) obj;
                List<DeviceModel> devicesList = list;
                CacheOptFactory.cacheDeviceList(getActivity(), list);
                if (mChangeDeviceCount != null)
                    mChangeDeviceCount.onChangeDeviceCount();
                if (devicesList != null && devicesList.size() > 0) {
                    CacheOptFactory.cacheNowSelectDevice(getContext(), devicesList.get(0));
                } else {
                    CacheOptFactory.cacheNowSelectDevice(getContext(), null);
                    ((NewMainActivity)mContext).startActivityForResult(new Intent(mContext,NoBindDeviceActivity.class),1004);
                }
                // Runs after the cache write, so it reads the selection that was just stored.
                showDeviceInfo();
                super.onRequestSusses(obj);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }
        };

        AccountUtil.getDeviceRelation(refreshSubscriberCallBack);

    }

    /**
     * Created without a looper argument, so it uses the looper of the thread that builds the
     * fragment, and the repaints run there. A known device maps status 1 to -1, 2 to 100 and 3 to
     * 50; other values leave the button as it is. If the service is not connected but the device
     * has an id, the button shows -1. If there is no id, the button is hidden, except that type 18
     * shows -1.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mDeviceModel != null && !TextUtils.isEmpty(mDeviceModel.getUniqueId()) && mService != null) {
                NewyanDevice newyanDevice = mService.getDevice(mDeviceModel.getUniqueId());
                if (newyanDevice != null) {
                    mCPB_Online.setVisibility(View.VISIBLE);
                    switch (newyanDevice.getStatus().getStatus()) {
                        // Each case first sets 0 so that the button moves from idle to the new
                        // state; for example, status 2 gives 0 and then 100.
                        case 1:
                            mCPB_Online.setProgress(0);
                            mCPB_Online.setProgress(-1);
                            break;
                        case 2:
                            mCPB_Online.setProgress(0);
                            mCPB_Online.setProgress(100);
                            break;
                        case 3:
                            mCPB_Online.setProgress(0);
                            mCPB_Online.setProgress(50);
                            break;
                        default:
                            break;
                    }
                } else {
                    // The service has no entry for this id yet, so the device is opened, unless
                    // this refresh was itself posted by openDevice.
                    if (msg.obj == null) {
                        openDevice();
                    }
                }

            } else if (mDeviceModel!=null&&!TextUtils.isEmpty(mDeviceModel.getUniqueId())){
                mCPB_Online.setVisibility(View.VISIBLE);
                mCPB_Online.setProgress(0);
                mCPB_Online.setProgress(-1);
            } else {
                mCPB_Online.setVisibility(View.GONE);
                if (mDeviceModel!=null&&mDeviceModel.getTypeId()==18){
                    mCPB_Online.setProgress(-1);
                    mCPB_Online.setVisibility(View.VISIBLE);
                }
            }
        }
    };


    /**
     * Closes the previously selected device by its id before reloading the selection from the
     * cache. The order matters: changeDeviceModel reopens the new device before the marker,
     * address and centre label are redrawn.
     */
    public void showDeviceInfo() {
        if (mDeviceModel != null && mService != null&&!TextUtils.isEmpty(mDeviceModel.getUniqueId())) {
            mService.closeDevice(mDeviceModel.getUniqueId());
        }
        mDeviceModel = CacheOptFactory.getCacheNowSelectDevice(getContext());
        changeDeviceModel();
        showPoint();
        showAdress();
        showEmptyDevice();
        showD200YZ();
    }

    /**
     * 判断是否是d200yz,显示不同的图标
     */
    private void showD200YZ() {
        // Type 13 gets the photo label with its icon scaled to 1/1.6 (a 48-px icon becomes 30 px);
        // every other type gets the flow label at its natural size. setCompoundDrawables draws
        // nothing unless the bounds are set first.
        if (mDeviceModel!=null){
            if (mDeviceModel.getTypeId()==13){
                tv_ceter.setText(getContext().getResources().getString(R.string.photo));
                Drawable drawableLeft=getResources().getDrawable(R.mipmap.ic_photo);
                drawableLeft.setBounds(0, 0, (int)(drawableLeft.getMinimumWidth()/1.6), (int)(drawableLeft.getMinimumHeight()/1.6));
                tv_ceter.setCompoundDrawables(drawableLeft,null,null,null);
            }else{
                tv_ceter.setText(getContext().getResources().getString(R.string.new_home_action_network));
                Drawable drawableLeft=getResources().getDrawable(R.mipmap.ic_flow_c);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                tv_ceter.setCompoundDrawables(drawableLeft,null,null,null);
            }
        }
    }

    /**
     * Reverse geocoding is requested only when both coordinates are present and not NaN; the
     * result comes back in onSearchOk.
     */
    private void showAdress() {
        GeocodeSearchAdress mGeocodeSearchAdress = new GeocodeSearchAdress(getContext());
        mGeocodeSearchAdress.setmTarckGeocodeSearchLinseListener(this);
        if (mDeviceModel != null
                && mDeviceModel.getLastLatitude() != null
                && mDeviceModel.getLastLongitude() != null
                && !Double.isNaN(mDeviceModel.getLastLatitude())
                && !Double.isNaN(mDeviceModel.getLastLongitude()))
            mGeocodeSearchAdress.searchAdress(mDeviceModel);
    }

    /**
     * With no stored coordinates (or 0, 0: no fix yet) it falls back to the phone's own location
     * and returns; the marker is reused and the camera zooms to level 17.
     */
    private void showPoint() {
        if (mDeviceModel != null) {
            Double lastLatitude = mDeviceModel.getLastLatitude();
            Double lastLongitude = mDeviceModel.getLastLongitude();
            if (!DeviceLocationActivity.hasPosition(mDeviceModel)) {
                GetLocation getLocation = new GetLocation(getContext().getApplicationContext(), this);
                getLocation.getLocation();
                return;
            }
            if (mDeviceModel != null
                    && !Double.isNaN(lastLatitude)
                    && !Double.isNaN(lastLongitude)) {
                LatLng latLng = new LatLng(lastLatitude, lastLongitude);
                // A marker created earlier, by either path, keeps its first icon; only its
                // position is updated.
                if (mMarker == null) {
                    mMarker = mAMap.addMarker(new MarkerOptions().position(latLng)
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.mipmap.ic_devicelocation)));
                } else {
                    mMarker.setPosition(latLng);
                }
                mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
            }
        }

    }

    @Override
    public void getLocation(AMapLocation location) {
        double longitude = location.getLongitude();//获取经度
        double latitude = location.getLatitude();//获取纬度
        LatLng latLng = new LatLng(latitude, longitude);
        if (mMarker == null) {
            mMarker = mAMap.addMarker(new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.mipmap.tarck_d)));
        } else {
            mMarker.setPosition(latLng);
        }
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        // Province, city and district are joined with no separator; the full address goes in the
        // second line.
        String city = location.getProvince() + location.getCity() + location.getDistrict();
        String address = location.getAddress();
        mTV_City.setText(city);
        mTV_Adress.setText(address);
    }

    Handler mTimeHandler = new Handler();
    /**
     * Calls openDevice and then reschedules itself, so it runs every sSpaceTime ms until onPause
     * removes it.
     */
    Runnable mTimeRunable = new Runnable() {
        @Override
        public void run() {
            openDevice();
            mTimeHandler.postDelayed(mTimeRunable, sSpaceTime);
        }
    };

    /**
     * Loop period in milliseconds: 5000, so one openDevice call every 5 seconds.
     */
    private static int sSpaceTime = 5000;

    @Override
    public void onSearchOk(String userId, int localColor, RegeocodeResult regeocodeResult) {
        // Ignores any result whose id does not match the selected device, for example one that
        // arrives after the selection changed; mDeviceModel must be non-null here.
        if (mDeviceModel.getId().equals(userId)) {
            RegeocodeAddress ra = regeocodeResult.getRegeocodeAddress();
            String city = ra.getProvince() + ra.getCity() + ra.getDistrict();
            mTV_City.setText(city);
            // Removes the joined province, city and district from the formatted address, so the
            // second line shows only the street part.
            mTV_Adress.setText(ra.getFormatAddress().replace(city, ""));
        }
    }

    @Override
    public void onSearchOk(String userId, int localColor, String regeocodeResult) {

    }

    /**
     * The other geocoding outcomes leave the address text unchanged.
     */
    @Override
    public void onSearchNoData() {

    }

    @Override
    public void onKeyInvaild() {

    }

    @Override
    public void onUnKnownError(int code) {

    }

    @Override
    public void onNetError() {

    }

    /****
     * 缓存发生改变时
     *
     * @param sharedPreferences
     * @param key
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key change in the registered preferences file triggers a full status repaint.
        mHandler.obtainMessage().sendToTarget();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be the DeviceUtil.ServiceBinder, or this cast throws.
        mService = ((DeviceUtil.ServiceBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // With mService null, mHandler falls back to showing -1 for a device that has an id.
        mService = null;
    }

    @Override
    public void onStatusChanged(int status) {
        // Posting passes the repaint to mHandler's thread, whichever thread reports the status
        // change.
        mHandler.obtainMessage().sendToTarget();
    }

    @Override
    public void onReasonChanged(int reason) {

    }

    public void setOnChangeDeviceCount(LeftView.ChangeDeviceCount mChangeDeviceCount) {
        this.mChangeDeviceCount = mChangeDeviceCount;
    }

    public void setMapDeviceLisenter(MapDeviceLisenter mMapDeviceLisenter) {
        this.mMapDeviceLisenter = mMapDeviceLisenter;
    }

    /**
     * Only when a listener has been set is it told about the change, the device opened and the
     * status repainted; the log line runs in every case with a non-null model.
     */
    private void changeDeviceModel() {
        if (mDeviceModel != null)
            Log.e("changeDeviceModel", "changeDeviceModel:" + mDeviceModel.getUniqueId());
        if (mMapDeviceLisenter != null) {
            mMapDeviceLisenter.onChangeDevice(mDeviceModel);
            openDevice();
            mHandler.obtainMessage().sendToTarget();
        }
    }

    private void showEmptyDevice() {
    }

    /**
     * Implemented by the host to hear which device is now selected; the model may be null.
     */
    public interface MapDeviceLisenter {
        void onChangeDevice(DeviceModel deviceModel);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    /**
     * Called from onActivityResult only for RESULT_OK and does nothing in this class; subclasses
     * override it to handle the returned data.
     */
    public void activityResultSussce(Intent data,int requestCode){

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                activityResultSussce(data,requestCode);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_scanadd:
            case R.id.ib_add:
                // Uses request code 1004, the same code used for the no-bind screen.
                startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 1004);
                break;
            case R.id.rl_left:  //左按钮,事件 :行车轨迹
                Intent intent = new Intent(getActivity(), NewTrackActivity.class);
                // Refreshes mDeviceModel from the cache; with no selection the click does nothing.
                mDeviceModel = CacheOptFactory.getCacheNowSelectDevice(getContext());
                if (mDeviceModel == null)
                    break;
                CacheOptFactory.setQueryTrackDeviceId(getActivity(), mDeviceModel.getId());
                startActivity(intent);
                break;
            case R.id.rl_center:   //中间按钮,事件 : 拍照 或者 流量查询
                DeviceModel deviceModel = CacheOptFactory.getCacheNowSelectDevice(getContext());
                if (deviceModel == null)
                    break;
                // Type 13 opens the photo screen; any other type opens flow query with the ICCID
                // and device id as extras.
                if (deviceModel.getTypeId()==13){
                    startActivity(new Intent(getActivity(),NewPhotoActivity.class));
                    return;
                }
                Intent flowintent = new Intent(getContext(), FlowQueryActivity.class);
                flowintent.putExtra("ICCID", deviceModel.getIccid());
                flowintent.putExtra("DEVICEID", deviceModel.getId());
                startActivity(flowintent);
                break;
            case R.id.rl_right:  //右按钮,事件 : 电子围栏
                Intent intent2 = new Intent(getActivity(), FenceListActivity.class);
                mDeviceModel = CacheOptFactory.getCacheNowSelectDevice(getContext());
                if (mDeviceModel == null)
                    break;
                intent2.putExtra("DATA", mDeviceModel);
                startActivity(intent2);
                break;
            case R.id.cpb_online:
                openDeviceDetail();
                break;
            case R.id.ibtn_backlocation:
                // Re-centres on the device, or on the phone's own fix if the device has no
                // position.
                showPoint();
                break;

        }

    }

    private void openDeviceDetail() {
        // Opens the detail screen only when the service reports status 2. An unconnected service,
        // an unknown device or any other status shows the offline toast instead. mDeviceModel must
        // be non-null when the service is connected.
        NewyanDevice newyanDevice = mService != null ? mService.getDevice(mDeviceModel.getUniqueId()) : null;
        if (newyanDevice != null && newyanDevice.getStatus().getStatus() == 2) {
            Intent intent = new Intent(getActivity(), DeviceDetailAcitivity.class);
            intent.putExtra("DATA", mDeviceModel);
            startActivity(intent);
        } else {
            ToastFactory.showToastShort(getContext(), R.string.offline);
        }
    }

    /**
     * Needs a cached selection and a model with an id. It sends a wake message, opens the device
     * through the service, registers this as a status listener and copies the status into the
     * model. The repaint it posts carries obj 0, so the handler does not call openDevice again
     * when the device is still unknown.
     */
    public void openDevice() {
        DeviceModel deviceModel = CacheOptFactory.getCacheNowSelectDevice(getContext());
        if (deviceModel!=null&&mDeviceModel != null&&!TextUtils.isEmpty(mDeviceModel.getUniqueId())) {
            String deviceId = mDeviceModel.getUniqueId();
            wakeUp();
            DeviceUtil.initDevice();
            if (mService != null) {
                NewyanDevice nd = mService.openDevice(deviceId);
                if (nd != null){
                    nd.getStatus().addStatusListener(this);
                    mDeviceModel.setStatus(nd.getStatus().getStatus());
                }

                mHandler.obtainMessage(0, 0).sendToTarget();
            }
        }
    }

    /***
     * 唤醒设备
     */
    public void wakeUp() {
        if (mDeviceModel.getStatus() != 2) {//如果在线,则不需要提醒
            MessageModel msg = new MessageModel();
            msg.setDeviceId(mDeviceModel.getId());
            msg.setAccountId(CacheOptFactory.getAccountId(NewYanApplication.MNEWYANAPPLICATION));
            msg.setCommand("open_video");
            msg.setMessage("android....");
            MessageUtil.sendMessage(new SubscriberCallBack(getContext(), false) {

            }, msg);
        }
    }
}
