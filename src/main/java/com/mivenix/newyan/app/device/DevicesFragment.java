/*
 * Shows the user's bound devices in a pull-to-refresh list and keeps each row's connection status,
 * timer and address current. Rows start from the cached device list, then each refresh replaces
 * mData from the server, caches it, and for every device calls openDevice and starts an address
 * lookup. openDevice needs mService from the bound device service; it attaches a
 * DeviceStatusListener whose status changes, like address results, reach mHandler as row-index
 * messages, and the handler starts or stops a per-device TimeHanlder kept in mTimeMap. onPause
 * pauses those timers and onResume resumes them according to isNeedRestartMap.
 */
package com.mivenix.newyan.app.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.services.geocoder.RegeocodeResult;
import com.quatato.newyanmodel.model.DeviceModel;
import com.quatato.newyanmodel.model.MessageModel;
import com.mivenix.network.p2p.base.P2PStatus;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.DeviceService;
import com.mivenix.newyan.app.device.activity.CaptureActivity;
import com.mivenix.newyan.app.device.activity.DeviceDetailAcitivity;
import com.mivenix.newyan.app.device.activity.DeviceForeignLocationAcitvity;
import com.mivenix.newyan.app.device.activity.DeviceLocationActivity;
import com.mivenix.newyan.app.device.activity.MoreActivity;
import com.mivenix.newyan.app.device.adapter.DeviceAdapter;
import com.mivenix.newyan.app.device.model.TimeHanlder;
import com.mivenix.newyan.app.track.GeocodeSearchAdress;
import com.mivenix.newyan.application.NewYanApplication;
import com.mivenix.newyan.base.fragment.BaseFragment;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.component.SwipeRecyclerView;
import com.mivenix.newyan.model.FenceModel;
import com.mivenix.newyan.network.MapSubscriberCallBack;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.NM;
import com.mivenix.newyan.util.AccountUtil;
import com.mivenix.newyan.util.DeviceUtil;
import com.mivenix.newyan.util.FenceUtil;
import com.mivenix.newyan.util.MessageUtil;
import com.mivenix.newyan.util.TrackUtil;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.umeng.analytics.MobclickAgent;
import com.yl.pulltorefresh.PullToRefreshLayout;
import com.yl.pulltorefresh.ipull.OnPullListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DevicesFragment extends BaseFragment implements ServiceConnection,
        SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener
        , DeviceAdapter.OnRecyclerViewListener, TimeHanlder.DataToChange
        , GeocodeSearchAdress.TarckGeocodeSearchLinseListener, OnPullListener {

    @BindView(R.id.srv)
    SwipeRecyclerView mSwipeRecyclerView;
    @BindView(R.id.deviceList)
    RecyclerView deviceList;
    @BindView(R.id.add)
    ImageButton mAddDevice;

    @BindView(R.id.tv_head)
    TextView mTVHead;
    private Context mContext;
    private DeviceAdapter mAdapter;
    private Collection<NewyanDevice> mDevices;

    private DeviceService mService;
    private List<DeviceModel> mData;
    /**
     * Set once the service connection has triggered the first automatic refresh, so later
     * reconnects do not refresh again.
     */
    boolean isFristRefresh = false;
    /**
     * True between onResume and onPause; the handler starts a device timer only while this is
     * true.
     */
    boolean isDisplay = false;
    /**
     * Per unique id: true after a status-change message, false after a timer was stopped for a
     * device whose status is not 1; onResume calls reTime for true and restartTime otherwise.
     */
    HashMap<String, Boolean> isNeedRestartMap = new HashMap<>();
    SubscriberCallBack mRefreshSubscriberCallBack;
    SubscriberCallBack mFenceListCallback;
    GeocodeSearchAdress mGeocodeSearchAdress;
    MapSubscriberCallBack mMapAddressSubscriberCallBack;

    Context mAppContext;
    /**
     * msg.what is a row index into mData, and msg.obj is 1 when a device status changed or 0 after
     * openDevice or an address update. The index is read when the message is handled, so an index
     * that a refresh has put out of range of mData is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what < 0 || msg.what >= mData.size()) {
                return;
            }
            DeviceModel deviceModel = mData.get(msg.what);
            // A status-change message (obj 1) reuses or creates the device's timer, registers this
            // fragment for its callbacks and stores it in mTimeMap before maybe starting it.
            if (Integer.parseInt(msg.obj.toString()) == 1) {
                //设备开始
                //第一个初始化设备
                TimeHanlder timeHanlder;
                if (!mTimeMap.containsKey(deviceModel.getUniqueId())) {
                    timeHanlder = new TimeHanlder();
                } else {
                    timeHanlder = mTimeMap.get(deviceModel.getUniqueId());
                }
                timeHanlder.setDataToChange(DevicesFragment.this);
                mTimeMap.put(deviceModel.getUniqueId(), timeHanlder);
                //界面显示时开始计时
                if (isDisplay && deviceModel != null) {
                    timeHanlder.startTime(deviceModel);
                }
                // Recorded even while the fragment is hidden, so the next onResume calls reTime on
                // this timer.
                isNeedRestartMap.put(deviceModel.getUniqueId(), true);

            } else {
                //设备结束
                if (deviceModel.getStatus() != 1) {
                    //第一个初始化设备
                    TimeHanlder timeHanlder;
                    if (!mTimeMap.containsKey(deviceModel.getUniqueId())) {
                        timeHanlder = new TimeHanlder();
                    } else {
                        timeHanlder = mTimeMap.get(deviceModel.getUniqueId());
                    }
                    timeHanlder.stopTime();
                    isNeedRestartMap.put(deviceModel.getUniqueId(), false);
                }

            }


            // Both branches end by redrawing only the affected row.
            mAdapter.notifyItemChanged(msg.what);
        }
    };

    /**
     * Timers keyed by device unique id; filled by the handler, with entries removed by openDevice
     * for row 0 and by status listeners for devices no longer listed.
     */
    HashMap<String, TimeHanlder> mTimeMap = new HashMap<>();
    private TagAliasCallback mTagAliasCallback;

    /**
     * Any non-zero result code, 6002 included, posts setAlias on mHandler 30 seconds later, so the
     * alias is retried until JPush reports 0.
     */
    private class JPushTagAliasCallback implements TagAliasCallback {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    //成功
                    break;
                case 6002:
                    //30秒后再次设置
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setAlias();
                        }
                    }, 30000);
                    break;
                default:
                    //30秒后再次设置
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setAlias();
                        }
                    }, 30000);
                    break;
            }
        }

    }

    @Override
    public int getMenuRid() {
        return 0;
    }

    @Override
    protected void initView(View v) {
        // Views are bound first because every later step here uses the bound fields.
        ButterKnife.bind(this, v);
        mContext = getContext();
        mAppContext = NewYanApplication.MNEWYANAPPLICATION.getApplicationContext();
        mTagAliasCallback = new JPushTagAliasCallback();
        // Registers the login id as the push alias; later retries come through
        // JPushTagAliasCallback.
        setAlias();
        deviceList.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        deviceList.setLayoutManager(layoutManager);
        mSwipeRecyclerView.setOnPullListener(this);
        mData = new ArrayList<>();
        mAdapter = new DeviceAdapter(getContext(), mData, R.mipmap.device_nodata, getString(R.string.empty_nodevice));
        mAdapter.setOnRecyclerViewListener(this);
        deviceList.setAdapter(mAdapter);
        ((SimpleItemAnimator) deviceList.getItemAnimator()).setSupportsChangeAnimations(false);
        //初始化载入数据库备份数据
        List<DeviceModel> deviceModels = CacheOptFactory.getCacheDeviceIList(mAppContext);
        // Cached rows fill the list before the service connects; the first refresh replaces them.
        if (deviceModels != null) {
            mData.addAll(deviceModels);
        }
        mGeocodeSearchAdress = new GeocodeSearchAdress(getContext());
        mGeocodeSearchAdress.setmTarckGeocodeSearchLinseListener(this);

        // Any successful result replaces the stored FenceModel rows, and a null or empty list only
        // deletes them; both error hooks return true, so failures are handled without further
        // action here.
        mFenceListCallback = new SubscriberCallBack<List<FenceModel>>(getContext(), false) {

            @Override
            public void onRequestSusses(Object obj) {
                List<FenceModel> list = (List<FenceModel>) obj;
                if (list == null || list.size() <= 0) {
                    new Delete().from(FenceModel.class).execute();
                    return;
                }
                new Delete().from(FenceModel.class).execute();
                for (int i = 0; i < list.size(); ++i) {
                    FenceModel model = list.get(i);
                    model.save();
                }
                // super is reached only for a non-empty list.
                super.onRequestSusses(obj);
            }


            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public boolean isSelfDealError(int errorcode) {
                return true;
            }

            @Override
            public boolean isSelfDealNetError() {
                return true;
            }
        };

        FenceUtil.getFences(mFenceListCallback, null);

    }

    private void setAlias() {
        // The alias call is skipped when the fragment has no context, as for a retry posted after
        // detach.
        if (getContext() != null) {
            JPushInterface.setAlias(getContext(), String.valueOf(CacheOptFactory.getLoginId(getContext())), mTagAliasCallback);
        }

    }

    /**
     * 根据设备id(后台分配)获取设备信息
     *
     * @param devicesid 设备id(后台分配)
     */
    public int getDevicesInfoByDevicesID(String devicesid) {
        if (mData != null) {
            int len = mData.size();
            for (int i = 0; i < len; i++) {
                DeviceModel di = mData.get(i);
                if (di.getId().equals(devicesid)) {
                    return i;
                }
            }
        }
        // Returns -1 when mData is null or no id matches; unlike findIndexById, each row's id must
        // be non-null here.
        return -1;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The preference key is taken as a device id, and the matching row is redrawn.
        int position = getDevicesInfoByDevicesID(key);
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getFragmentResViewId() {
        return R.layout.fragment_devices;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The service is bound at attach and unbound at detach; onServiceConnected supplies
        // mService.
        DeviceUtil.bindDeviceService(context, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unbinds with the context that initView saved, then drops it.
        DeviceUtil.unbindDeviceService(mContext, this);
        mContext = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        mService = ((DeviceUtil.ServiceBinder) service).getService();
        // load devices the first time.
        if (!isFristRefresh && mSwipeRecyclerView != null) {
            isFristRefresh = true;
            mSwipeRecyclerView.autoRefresh();
        }
        mDevices = mService.getAllDevices();
        if (mDevices != null) {
        }


    }


    @Override
    public void onServiceDisconnected(ComponentName name) {
        mService = null;
        mDevices = null;
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // On success the server list replaces mData and the cache, and every device is opened and
        // geocoded before the list is redrawn; on either error the refresh ends with code 1 and
        // the header view is shown.
        mRefreshSubscriberCallBack = new SubscriberCallBack<List<DeviceModel>>(getContext(), false) {
            @Override
            public void onRequestSusses(Object obj) {
                mTVHead.setVisibility(View.GONE);
                // Clearing and refilling keeps mData the same list object the adapter was built
                // with.
                mData.clear();
                ArrayList<DeviceModel> list = (ArrayList<DeviceModel>) obj;
                CacheOptFactory.cacheDeviceList(mAppContext, list);
                mData.addAll(list);
                //判断是否为国外版本
                boolean isGMS = "LOCAL".equals("FOREIGN");
                mGeocodeSearchAdress.clearData();
                for (DeviceModel dm : mData) {
                    // openDevice finds the row by unique id in the just-filled mData, so each call
                    // reaches its own row.
                    openDevice(dm);
                    if (isGMS) {
                        //国外获取当前位置名称
                        getForeignAddress(dm);
                    } else {
                        //国内通过逆地理编码获取位置名称
                        mGeocodeSearchAdress.searchAdress(dm);
                    }
                }
                mSwipeRecyclerView.refreshFinish(0);
                mAdapter.notifyDataSetChanged();
                super.onRequestSusses(obj);
            }


            @Override
            public void onCompleted() {
                super.onCompleted();

            }

            @Override
            public boolean isSelfDealError(int errorcode) {
                mSwipeRecyclerView.refreshFinish(1);
                mTVHead.setVisibility(View.VISIBLE);
                return true;
            }

            @Override
            public boolean isSelfDealNetError() {
                mSwipeRecyclerView.refreshFinish(1);
                mTVHead.setVisibility(View.VISIBLE);
                return true;
            }
        };
        AccountUtil.getDeviceRelation(mRefreshSubscriberCallBack);

    }

    /**
     * Wakes the device's row if it is listed, then opens it through the service and attaches a
     * status listener. Example: a device in row 2 gets wakeUp(2), takes its status from the
     * connection (or 3 once after a row click), and row 2 gets an obj 0 message; a device not in
     * mData is closed again right after opening.
     */
    public void openDevice(DeviceModel dm) {
        String deviceId = dm.getUniqueId();
        final int index = findIndexByUniqueId(deviceId);
        if (index != -1) {
            //唤醒设备
            wakeUp(index);
        }
        DeviceUtil.initDevice();
        // Without the service nothing is opened, though the wake-up message above was already
        // sent.
        if (mService == null) {
            NM.d(DevicesFragment.class, "device service is null ... ");
            return;
        }

        final NewyanDevice nd = mService.openDevice(deviceId);
        if (nd == null) {
            return;
        }
        nd.getStatus().addStatusListener(new DeviceStatusListener(deviceId));
        dm.setStatus(nd.getStatus().getStatus());
        // onItemClick sets isClick just before calling openDevice, so only that open shows status
        // 3; the flag is cleared here.
        if (isClick) {
            dm.setStatus(3);
            isClick = false;
        }
        // The timer of the device in row 0 is stopped and removed from mTimeMap on each open.
        if (index == 0) {
            TimeHanlder removedTime = mTimeMap.remove(deviceId);
            if (removedTime != null) {
                removedTime.stopTime();
            }
        }
        // An unlisted device is closed again; a listed one gets an obj 0 message so the handler
        // stops its timer unless its status is 1.
        if (index == -1) {
            mService.closeDevice(deviceId);
        } else {
            mHandler.obtainMessage(index, 0).sendToTarget();
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }


    @Override
    public void onClick(View v) {
    }

    boolean isClick = false;

    /**
     * Live status 2 opens the detail screen; any other status, or no service, resets the row to
     * count 0 and status 3, stops its timer and opens the device again.
     */
    @Override
    public void onItemClick(int position) {
        DeviceModel item = mData.get(position);

        NewyanDevice newyanDevice = mService == null ? null : mService.getDevice(item.getUniqueId());
        if (newyanDevice != null && newyanDevice.getStatus().getStatus() == 2) {
            //跳转到控制页面
            Intent intent = new Intent(getActivity(), DeviceDetailAcitivity.class);
            intent.putExtra("DATA", mData.get(position));
            startActivity(intent);
        } else {
            //重设UI
            String unIqueId = item.getUniqueId();
            TimeHanlder timeHanlder = mTimeMap.get(unIqueId);
            if (timeHanlder != null) {
                timeHanlder.stopTime();
            }
            item.setCount(0);
            item.setStatus(3);
            isClick = true;
            openDevice(item);
        }
    }

    /**
     * Sends an open_video command with the row's device id and the account id, unless the row's
     * status is 2; the response callback adds no handling of its own.
     */
    public void wakeUp(int position) {
        DeviceModel deviceModel = mData.get(position);
        //status != 2 唤醒设备
        if (deviceModel.getStatus() != 2) {
            MessageModel msg = new MessageModel();
            msg.setDeviceId(deviceModel.getId());
            msg.setAccountId(CacheOptFactory.getAccountId(NewYanApplication.MNEWYANAPPLICATION));
            msg.setCommand("open_video");
            msg.setMessage("android....");
            MessageUtil.sendMessage(new SubscriberCallBack(getContext(), false) {
            }, msg);
        }
    }

    @Override
    public void onMoreClick(int position) {
        Intent intent = new Intent(getActivity(), MoreActivity.class);
        intent.putExtra("POSITION", position);
        intent.putExtra("DATA", mData.get(position));
        startActivityForResult(intent, 1006);
    }

    /**
     * The two string comparisons choose the foreign location screen, no screen, or the domestic
     * screen, all under request code 1002.
     */
    @Override
    public void onLocationClick(int position) {
        //判断是否为国外版本
        boolean isGMS = "LOCAL".equals("FOREIGN");
        if (isGMS) {
            Intent intent = new Intent(getActivity(), DeviceForeignLocationAcitvity.class);
            intent.putExtra("POSITION", position);
            intent.putExtra("DATA", mData.get(position));
            startActivityForResult(intent, 1002);
        } else {
            // 中立跳转
            if ("LOCAL".equals("NEUTRAL")) {
                return;
            }

            Intent intent = new Intent(getActivity(), DeviceLocationActivity.class);
            intent.putExtra("POSITION", position);
            intent.putExtra("DATA", mData.get(position));
            startActivityForResult(intent, 1002);
        }

    }

    /**
     * Synchronized on the fragment; rows with a null id are skipped, and the first match or -1 is
     * returned.
     */
    public synchronized int findIndexById(String id) {
        int count = mData.size();
        for (int i = 0; i < count; i++) {
            if (mData.get(i).getId() != null && mData.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search as findIndexById but on unique ids; openDevice, status listeners and
     * noticeCountChange find their rows with it.
     */
    public synchronized int findIndexByUniqueId(String id) {
        int count = mData.size();
        for (int i = 0; i < count; i++) {
            if (mData.get(i).getUniqueId() != null && mData.get(i).getUniqueId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onSearchOk(String id, int what, RegeocodeResult ad) {

    }


    /**
     * Address results arrive by device id; the row's address is set and the row is redrawn through
     * an obj 0 handler message.
     */
    @Override
    public void onSearchOk(String id, int what, String result) {
        final int index = findIndexById(id);
        if (index > -1) {
            DeviceModel deviceModel = mData.get(index);
            deviceModel.setLastaddress(result);
            mHandler.obtainMessage(index, 0).sendToTarget();
        }
    }

    @Override
    public void onSearchNoData() {

    }

    @Override
    public void onKeyInvaild() {

    }

    @Override
    public void onUnKnownError(int rCode) {

    }

    @Override
    public void onNetError() {

    }

    @Override
    public void onPause() {
        super.onPause();
        isDisplay = false;
        Iterator<Map.Entry<String, TimeHanlder>> it = mTimeMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = it.next();
            String key = entry.getKey().toString();
            TimeHanlder value = (TimeHanlder) entry.getValue();
            value.pauseTime();
        }
        getActivity().getSharedPreferences("CACHE_KEY_DEVICE", 0).unregisterOnSharedPreferenceChangeListener(this);
        MobclickAgent.onPageEnd("DevicesFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        isDisplay = true;
        Iterator<Map.Entry<String, TimeHanlder>> it = mTimeMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = it.next();
            String key = entry.getKey().toString();
            TimeHanlder value = (TimeHanlder) entry.getValue();
            if (isNeedRestartMap.containsKey(key)) {
                boolean isneed = isNeedRestartMap.get(key);
                if (isneed) {
                    value.reTime();
                    continue;
                } else {
                    value.restartTime();
                    continue;
                }
            }
            value.restartTime();
        }
        getActivity().getSharedPreferences("CACHE_KEY_DEVICE", 0).registerOnSharedPreferenceChangeListener(this);
        MobclickAgent.onPageStart("DevicesFragment");
    }

    @Override
    public void activityResultSussce(Intent data, int requestCode) {
        switch (requestCode) {
            case 1004: {
                mSwipeRecyclerView.autoRefresh();
            }
            break;
            case 1006:
                Bundle extras = data.getExtras();
                DeviceModel item = (DeviceModel) extras.getSerializable("DATA");
                boolean isRemove = data.getBooleanExtra("ISREMOVE", false);
                if (isRemove) {
                    mData.remove(item);
                }
                mAdapter.notifyDataSetChanged();
                mSwipeRecyclerView.autoRefresh();
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.add)
    public void addDevice() {
        startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 1004);
    }

    /**
     * Sends the last coordinates as "latitude,longitude", e.g. 31.2 and 121.5 give "31.2,121.5";
     * only an OK status with at least one result sets the address, from the first result's
     * formatted_address.
     */
    public void getForeignAddress(final DeviceModel deviceModel) {
        final String latlng = deviceModel.getLastLatitude() + "," + deviceModel.getLastLongitude();
        mMapAddressSubscriberCallBack = new MapSubscriberCallBack(getActivity(), false) {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                Map<String, Object> result = (Map<String, Object>) o;
                if (result == null || !result.get("status").equals("OK")) {
                    return;
                }
                List<Map<String, String>> lists = (List<Map<String, String>>) result.get("results");
                if (lists == null || lists.size() <= 0) {
                    return;
                }
                Map<String, String> map = lists.get(0);
                if (map == null) {
                    return;
                }
                deviceModel.setLastaddress(map.get("formatted_address"));
                // Redraws the whole list because the callback holds the model, not its row index.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean isSelfDealNetError() {
                return true;
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }
        };

        TrackUtil.getMapAddress(mMapAddressSubscriberCallBack, latlng);
    }

    /**
     * TimeHanlder callback with a device's new count; unknown unique ids are ignored.
     */
    @Override
    public void noticeCountChange(String uid, int count) {
        int position = findIndexByUniqueId(uid);
        if (position != -1) {
            mData.get(position).setCount(count);
            mAdapter.notifyItemChanged(position);
        }
    }

    /**
     * TimeHanlder callback that resets the model to count 0 and status 3, then opens the device
     * again.
     */
    @Override
    public void toOpenDevice(DeviceModel dm) {
        dm.setCount(0);
        dm.setStatus(3);
        openDevice(dm);
    }

    /**
     * Reports live status for one unique id and looks its row up again on each change, since
     * refreshes can move or drop it.
     */
    private class DeviceStatusListener implements P2PStatus.StatusListener {
        final String mDeviceId;

        public DeviceStatusListener(String mDeviceId) {
            this.mDeviceId = mDeviceId;
        }

        @Override
        public void onStatusChanged(int status) {
            final int index = findIndexByUniqueId(mDeviceId);
            // A device no longer in mData loses its timer and restart flag, and its connection is
            // closed.
            if (index == -1) {
                TimeHanlder removedTime = mTimeMap.remove(mDeviceId);
                if (removedTime != null) {
                    removedTime.stopTime();
                }
                isNeedRestartMap.remove(mDeviceId);
                mService.closeDevice(mDeviceId);
                return;
            }
            DeviceModel deviceModel = mData.get(index);
            deviceModel.setStatus(status);
            // The status is stored on the model before the obj 1 message, so the handler and
            // adapter read the new value.
            mHandler.obtainMessage(index, 1).sendToTarget();
        }

        @Override
        public void onReasonChanged(int reason) {
        }
    }
}
