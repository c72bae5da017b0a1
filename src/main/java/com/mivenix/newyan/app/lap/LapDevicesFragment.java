/*
 * Lists the user's devices, opens each one through a bound device service and keeps every row's
 * status, timer, unread count and address current, with media upload to an online device. The list
 * starts from the cached copy; the first service connection triggers a pull-to-refresh that
 * replaces the list, caches it and opens every device. Status and geocode callbacks look up the
 * row by unique id and post a message whose what is the row index and whose obj is 1 (status
 * changed) or 0 (opened or address found). The handler then starts or stops that device's timer
 * and redraws the row. Timers pause while the fragment is not resumed.
 */
package com.mivenix.newyan.app.lap;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.network.p2p.base.P2PStatus;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.LpDeviceService;
import com.mivenix.newyan.app.account.activity.LCaptureActivity;
import com.mivenix.newyan.app.component.LpSwipeRecyclerView;
import com.mivenix.newyan.app.device.model.TimeHanlder;
import com.mivenix.newyan.app.lap.adapter.LDeviceAdapter;
import com.mivenix.newyan.app.network.LSubscriberCallBack;
import com.mivenix.newyan.app.track.GeocodeSearchAdress;
import com.mivenix.newyan.base.fragment.BaseFragment;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.receiver.CallReceiver;
import com.mivenix.newyan.tools.MediaCallbackUtil;
import com.mivenix.newyan.tools.NM;
import com.mivenix.newyan.util.DeviceUtil;
import com.mivenix.newyan.util.LpAccountUtil;
import com.mivenix.newyan.util.LpDeviceUtil;
import com.umeng.analytics.MobclickAgent;
import com.yl.pulltorefresh.PullToRefreshLayout;
import com.yl.pulltorefresh.ipull.OnPullListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LapDevicesFragment extends BaseFragment implements ServiceConnection,
        SharedPreferences.OnSharedPreferenceChangeListener,
        TimeHanlder.DataToChange,
        LDeviceAdapter.OnRecyclerViewListener,
        GeocodeSearchAdress.TarckGeocodeSearchLinseListener, OnPullListener {
    private Context mContext;
    @BindView(R.id.deviceList)
    RecyclerView deviceList;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_head)
    TextView mTVHead;
    @BindView(R.id.srv)
    LpSwipeRecyclerView mSwipeRecyclerView;
    private LpDeviceService mService;
    private List<DeviceModel> mData;
    private LDeviceAdapter mAdapter;
    boolean isClick = false;
    boolean isFristRefresh = false;
    String mAuth;
    GeocodeSearchAdress mGeocodeSearchAdress;
    MaterialDialog mMaterialDialog;

    /**
     * Receives upload progress and posts every dialog change to mHandler, which runs on the looper
     * of the thread that built the fragment.
     */
    LpDevice.UploadListener mUploadListener = new LpDevice.UploadListener() {
        @Override
        public void onStart(long totalSize) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMaterialDialog.setProgress(0);
                }
            });
        }

        @Override
        public void onUploading(long uploaded, long totalsize) {
            // The multiplication is done in long before dividing, so small fractions are not lost:
            // 512 of 2048 bytes gives 100*512/2048 = 25.
            final int updateCount = (int) (100L * uploaded / totalsize);
            NM.e(this,"onUploading:"+updateCount);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMaterialDialog.setProgress(updateCount);
                }
            });
        }

        @Override
        public void onEnd(final boolean isSussce) {
            NM.e(this,"onEnd:"+isSussce);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMaterialDialog.setTitle(isSussce?"上传成功":"上传失败");
                    showToastShort(isSussce?"上传成功":"上传失败");
                    // Dismissing fires the listener set in activityResultSussce, which closes the
                    // device's upload.
                    mMaterialDialog.dismiss();
                }
            });
        }
    };


    /**
     * Created in initView and passed to JPush by setAlias.
     */
    private TagAliasCallback mTagAliasCallback;

    LSubscriberCallBack mRefreshSubscriberCallBack;

    /**
     * One timer per device unique id; kept across refreshes and paused and resumed with the
     * fragment.
     */
    HashMap<String, TimeHanlder> mTimeMap = new HashMap<>();
    /**
     * True only between onResume and onPause; timers are started from the handler only while this
     * is set.
     */
    boolean isDisplay = false;
    /**
     * Per unique id: true after a status-change message, false after a stop; onResume uses it to
     * choose reTime or restartTime.
     */
    HashMap<String, Boolean> isNeedRestartMap = new HashMap<>();
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.what is looked up with findIndexById just before sending; an index that a
            // refresh has put out of range of mData is ignored.
            if (msg.what < 0 || msg.what >= mData.size()) {
                return;
            }
            DeviceModel deviceModel = mData.get(msg.what);
            // obj is 1 from DeviceStatusListener and 0 from openDevice and onSearchOk.
            if (Integer.parseInt(msg.obj.toString()) == 1) {
                TimeHanlder timeHanlder;
                if (!mTimeMap.containsKey(deviceModel.getUniqueId())) {
                    timeHanlder = new TimeHanlder();
                } else {
                    timeHanlder = mTimeMap.get(deviceModel.getUniqueId());
                }
                timeHanlder.setDataToChange(LapDevicesFragment.this);
                mTimeMap.put(deviceModel.getUniqueId(), timeHanlder);
                // The timer is registered even when hidden, so onResume can resume it later.
                if (isDisplay && deviceModel != null) {
                    timeHanlder.startTime(deviceModel);
                }
                isNeedRestartMap.put(deviceModel.getUniqueId(), true);
            } else if (deviceModel.getStatus() != 1) {
                TimeHanlder timeHanlder;
                if (!mTimeMap.containsKey(deviceModel.getUniqueId())) {
                    timeHanlder = new TimeHanlder();
                } else {
                    timeHanlder = mTimeMap.get(deviceModel.getUniqueId());
                }
                timeHanlder.stopTime();
                isNeedRestartMap.put(deviceModel.getUniqueId(), false);
            }
            // Status 2 is the value the click handlers treat as online; each such message re-sends
            // the auth command to the device.
            if (deviceModel.getStatus() == 2 && mService != null) {
                LpDevice lpDevice = mService.getLpDevice(deviceModel.getUniqueId());
                if (lpDevice != null) {
                    lpDevice.sendCmd(mAuth);
                }
            }

            mAdapter.notifyItemChanged(msg.what);
        }
    };

    @Override
    public int getMenuRid() {
        return 0;
    }

    @Override
    protected void initView(View v) {
        ButterKnife.bind(this, v);
        // Builds the auth payload sent to devices, e.g. a login tel of 13800000000 gives
        // {"userId":"13800000000"}.
        mAuth = "{\"userId\":\"" + CacheOptFactory.getLoginTel(getContext()) + "\"}";
        mTagAliasCallback = new JPushTagAliasCallback();

        deviceList.setHasFixedSize(true);
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        deviceList.setLayoutManager(layoutManager);

        //下拉刷新
        mSwipeRecyclerView.setOnPullListener(this);

        mData = new ArrayList<>();
        mAdapter = new LDeviceAdapter(getContext(), mData,
                R.mipmap.device_nodata, getString(R.string.empty_nodevice_pad));

        mAdapter.setOnRecyclerViewListener(this);
        deviceList.setAdapter(mAdapter);
        ((SimpleItemAnimator)deviceList.getItemAnimator()).setSupportsChangeAnimations(false);

        // Shows the last cached list at once; the network refresh later replaces it.
        final List<DeviceModel> deviceModels = CacheOptFactory.getCacheDeviceIList(getContext());
        if (deviceModels != null) {
            mData.addAll(deviceModels);
        }
        mGeocodeSearchAdress = new GeocodeSearchAdress(getContext());
        mGeocodeSearchAdress.setmTarckGeocodeSearchLinseListener(this);
    }

    //监听设备删除广播
    private void initReceiver() {
        // onResume calls this on every resume, so the guard keeps the receiver from being
        // registered twice; onDetach clears it.
        if (receiver != null) {
            return;
        }
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mivenix.newyan.action.DELETE_DEVICE");
        getContext().registerReceiver(receiver, filter);
    }

    @Override
    protected int getFragmentResViewId() {
        return R.layout.lp_fragment_devices;
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // On success the server list replaces mData and the cache, then every device is opened and
        // its address looked up; on either error the header view is shown and the refresh ends
        // with code 1.
        mRefreshSubscriberCallBack = new LSubscriberCallBack(getContext(), false) {
            @Override
            public void onRequestSusses(Object obj) {
                mTVHead.setVisibility(View.GONE);
                mData.clear();
                ArrayList<DeviceModel> list = (ArrayList<DeviceModel>) obj;
                CacheOptFactory.cacheDeviceList(getContext(),list);//更新缓存
                mData.addAll(list);
                mGeocodeSearchAdress.clearData();
                for (DeviceModel dm:mData
                     ) {
                    // Each openDevice calls mService, so the service must already be bound when a
                    // refresh succeeds.
                    openDevice(dm);
                    mGeocodeSearchAdress.searchAdress(dm);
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
        LpAccountUtil.getDeviceRelation(mRefreshSubscriberCallBack);
    }

    @Override
    public void call(int position) {
        final DeviceModel item = mData.get(position);
        Log.e("bbbb",item.getUniqueId());
        final LpDevice lpDevice = mService.getLpDevice(item.getUniqueId());
        NM.e(this,"call"+(lpDevice != null && lpDevice.getStatus() != null ? lpDevice.getStatus().getStatus() : -1));
        if (lpDevice != null && lpDevice.getStatus() != null && lpDevice.getStatus().getStatus() == 2) {
            lpDevice.sendCmd(mAuth);
            CallReceiver.call(getContext(), item.getUniqueId(), item.getName());
        } else {
            showToastShort(R.string.deviceoffline);
        }
        if (lpDevice != null && lpDevice.getStatus() != null) {
            item.setStatus(lpDevice.getStatus().getStatus());
            mAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Opens the device through the service, attaches a fresh DeviceStatusListener on each call and
     * copies its status into the model. A pending tap (isClick) forces status 3 instead, once. If
     * the id is no longer in mData the device is closed again; otherwise an obj 0 message redraws
     * the row.
     */
    private void openDevice(DeviceModel dm) {
        final String deviceId = dm.getUniqueId();
        final int index = findIndexById(deviceId);
        LpDeviceUtil.initDevice();
        final LpDevice nd = mService.openLpDevice(deviceId);
        if (nd != null && nd.getStatus() != null) {
            nd.getStatus().addStatusListener(new DeviceStatusListener(deviceId));
            dm.setStatus(nd.getStatus().getStatus());
            if (isClick) {
                dm.setStatus(3);
                isClick = false;
            }
            // Only the device in the first row has its timer removed and stopped here.
            if (index == 0) {
                TimeHanlder removedTime = mTimeMap.remove(deviceId);
                if (removedTime != null) {
                    removedTime.stopTime();
                }
            }

            if (index == -1) {
                NM.e(this,"------ 已经找不到 移除");
                mService.closeLpDevice(deviceId);
            } else {
                mHandler.obtainMessage(index, 0).sendToTarget();
            }
        }
    }

    /**
     * Linear scan that returns the first row whose unique id equals id, skipping rows with a null
     * id; -1 when none matches. Synchronized on the fragment instance.
     */
    public synchronized int findIndexById(String id) {
        int count = mData.size();
        for (int i = 0; i < count; i++) {
            if (mData.get(i).getUniqueId() != null && mData.get(i).getUniqueId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Bound to a unique id rather than a row index, because a refresh can reorder or drop rows
     * after the listener is attached.
     */
    private class DeviceStatusListener implements P2PStatus.StatusListener {
        final String mDeviceId;

        public DeviceStatusListener(String mDeviceId) {
            this.mDeviceId = mDeviceId;
        }

        @Override
        public void onStatusChanged(int status) {
            final int index = findIndexById(mDeviceId);
            // The device has left the list, so its timer, restart flag and open connection are
            // dropped.
            if (index == -1) {
                TimeHanlder removedTime = mTimeMap.remove(mDeviceId);
                if (removedTime != null) {
                    removedTime.stopTime();
                }
                isNeedRestartMap.remove(mDeviceId);
                mService.closeLpDevice(mDeviceId);
                NM.e(this,"------onStatusChanged 移除");
            } else {
                DeviceModel deviceModel = mData.get(index);
                deviceModel.setStatus(status);
                // Stores the new status first, then the handler (obj 1) starts the timer and
                // redraws the row.
                mHandler.obtainMessage(index, 1).sendToTarget();
            }
        }


        @Override
        public void onReasonChanged(int reason) {

        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onSearchOk(String id, int rCode, RegeocodeResult result) {

    }

    @Override
    public void onSearchOk(String id, int rCode, String address) {
        int index = findIndexById(id);
        if (index > -1) {
            DeviceModel deviceModel = mData.get(index);
            deviceModel.setLastaddress(address);
            mHandler.obtainMessage(index, 0).sendToTarget();
        }
    }

    @Override
    public void onSearchNoData() {
        return;
    }

    @Override
    public void onKeyInvaild() {
        return;
    }

    @Override
    public void onUnKnownError(int errorcode) {
        return;
    }

    @Override
    public void onNetError() {
        return;
    }

    /**
     * 监听sharepreference 数据改变
     *
     * @param sharedPreferences
     * @param key
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        final int position = getDevicesInfoByDevicesID(key);
        mAdapter.notifyItemChanged(position);
    }

    /**
     * Returns the first row whose getId equals devicesid, or -1 when none matches or mData is
     * null.
     */
    public int getDevicesInfoByDevicesID(String devicesid) {
        if (mData != null) {
            final int len = mData.size();
            for (int i = 0; i < len; i++) {
                DeviceModel di = mData.get(i);
                if (di.getId().equals(devicesid)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void noticeCountChange(String uniqueId, int count) {
        final int position = findIndexById(uniqueId);
        if (position != -1) {
            mData.get(position).setCount(count);
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void toOpenDevice(DeviceModel dm) {
        dm.setCount(0);
        dm.setStatus(3);
        openDevice(dm);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mService = ((LpDeviceUtil.ServiceBinder) service).getService();
        LpDeviceUtil.initDevice();
        if (!isFristRefresh && mSwipeRecyclerView != null) {
            isFristRefresh = true;
            mSwipeRecyclerView.autoRefresh();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mService = null;
    }

    /**
     * A delete-device broadcast reloads the list through a pull-to-refresh.
     */
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.mivenix.newyan.action.DELETE_DEVICE")) {
                mSwipeRecyclerView.autoRefresh();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        setAlias();
        LpDeviceUtil.bindDeviceService(context, this);
    }

    private Receiver receiver;

    @Override
    public void onDetach() {
        super.onDetach();
        DeviceUtil.unbindDeviceService(mContext, this);
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
        mContext = null;
    }

    @OnClick(R.id.ib_add)
    public void addDevice() {
        // Request code 1004 makes activityResultSussce refresh the list after the capture screen
        // returns.
        startActivityForResult(new Intent(getActivity(), LCaptureActivity.class), 1004);
    }

    private void setAlias() {
        // Uses the login id as the alias, e.g. a login id of 42 registers the alias "42".
        if (getContext() != null) {
            NM.e(this, "JPushTagAliasCallback getContext");
            final String key = String.valueOf(CacheOptFactory.getLoginId(getContext()));
            NM.e(this, "JPushTagAliasCallback  " + key);
            JPushInterface.setAlias(getContext(), key, mTagAliasCallback);
        }
    }

    private class JPushTagAliasCallback implements TagAliasCallback {
        @Override
        public void gotResult(int i, String s, Set<String> set) {
            switch (i) {
                case 0:
                    NM.e(this, "JPushTagAliasCallback 注册成功");
                    break;
                case 6002:
                    NM.e(this, "JPushTagAliasCallback 注册失败30秒后继续注册" + i);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setAlias();
                        }
                    }, 30000);
                    break;
                default:
                    NM.e(this, "JPushTagAliasCallback 注册失败30秒后继续注册" + i);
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
    public void onPause() {
        super.onPause();
        // Clearing isDisplay stops the handler from starting timers while the fragment is hidden.
        isDisplay = false;
        Iterator<Map.Entry<String, TimeHanlder>> it = mTimeMap.entrySet()
                .iterator();

        while (it.hasNext()) {

            Map.Entry entry = it.next();

            String key = entry.getKey().toString();

            TimeHanlder value = (TimeHanlder) entry.getValue();
            value.pauseTime();
        }
        getActivity().getSharedPreferences("CACHE_KEY_DEVICE",
                Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
        MobclickAgent.onPageEnd("lapDevicesFragment");
    }

    @Override
    public void onItemClick(int position) {
        final DeviceModel item = mData.get(position);
        final LpDevice lpDevice = mService.getLpDevice(item.getUniqueId());
        if (lpDevice != null && lpDevice.getStatus() != null && lpDevice.getStatus().getStatus() == 2) {
            //已在线，无需重新连接
        }else if(lpDevice != null && lpDevice.getStatus() != null && lpDevice.getStatus().getStatus() == 3){
            showToastShort("连接中..");
        }else {
            final String unIqueId = item.getUniqueId();
            final TimeHanlder timeHanlder = mTimeMap.get(unIqueId);
            if (timeHanlder != null) {
                timeHanlder.stopTime();
            }
            item.setCount(0);
            item.setStatus(3);
            isClick = true;
            openDevice(item);
        }
        if (lpDevice != null && lpDevice.getStatus() != null) {
            item.setStatus(lpDevice.getStatus().getStatus());
            mAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Row chosen for upload; read again when the picker returns with request code 111.
     */
    int mPosition = -1;
    @Override
    public void upload(int position) {
        mPosition = position;
        DeviceModel deviceModel = mData.get(mPosition);
        // Only status 2 opens the picker; otherwise an offline toast is shown.
        if(deviceModel.getStatus() == 2){
            loadImage();
        }else{
            showToastLong(R.string.deviceoffline);
        }
    }

    private void loadImage() {
        //相册获取
        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*,image/*");//设置类型。这是视频和图片的所有
        Log.d("Intent.ACTION_PICK", "IS CREATED");
        startActivityForResult(Intent.createChooser(intent, "选择照片和视频"), 111);//传值标志111
    }

    @Override
    public void onResume() {
        super.onResume();
        // The delete-device receiver is registered here on the first resume after attach.
        initReceiver();
        isDisplay = true;
        // Resyncs each timed row with the live device status. Online devices (status 2) have their
        // timer stopped. The rest resume with reTime when the last handler message was a status
        // change, and with restartTime otherwise or when no record exists.
        Iterator<Map.Entry<String, TimeHanlder>> it = mTimeMap.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry entry = it.next();
            final String key = entry.getKey().toString();
            final TimeHanlder value = (TimeHanlder) entry.getValue();
            if (mService != null) {
                final LpDevice lpDevice = mService.getLpDevice(key);
                if (lpDevice != null && lpDevice.getStatus() != null) {
                    int position = findIndexById(key);
                    if (position != -1) {
                        DeviceModel item = mData.get(position);
                        item.setStatus(lpDevice.getStatus().getStatus());
                        mAdapter.notifyItemChanged(position);
                    }
                }
                if (lpDevice != null && lpDevice.getStatus() != null && lpDevice.getStatus().getStatus() == 2) {
                    value.stopTime();
                    continue;
                }
            }
            //根据记录决定计时器的重启方式
            if (isNeedRestartMap.containsKey(key)) {
                boolean isneed = isNeedRestartMap.get(key);
                if (!isneed) {
                    value.restartTime();
                } else {
                    value.reTime();
                }
            } else {
                value.restartTime();
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        // Listens for cache changes only while resumed; onPause unregisters the same preferences
        // file.
        getActivity().getSharedPreferences("CACHE_KEY_DEVICE",
                Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
        MobclickAgent.onPageStart("lapDevicesFragment");
    }

    @Override
    public void activityResultSussce(Intent data, int requestCode) {
        switch (requestCode) {
            case 1004:
                mSwipeRecyclerView.autoRefresh();
                break;
            case 111://上传
                //获取选择的文件的路径
                Uri imageUri = data.getData();
                String path;

                path = MediaCallbackUtil.getPathByUri4kitkat(getContext(), imageUri);

                // mPosition is the row saved by upload.
                final LpDevice lpDevice = mService.getLpDevice(mData.get(mPosition).getUniqueId());

                if (lpDevice != null) {
                    // The dialog is built once and reused, so each upload resets its title and
                    // progress.
                    if(mMaterialDialog == null) {
                        mMaterialDialog = new MaterialDialog.Builder(getContext())
                                .title("正在上传中....")
                                .content(R.string.pt_waiting)
                                .positiveText("取消")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Cancelling only dismisses the dialog; the dismiss
                                        // listener below then closes the upload.
                                        dialog.dismiss();
                                    }
                                })
                                .progress(false, 100, false)
                                .cancelable(false)
                                .build();
                    }
                    mMaterialDialog.getProgressBar().setMax(100);
                    mMaterialDialog.setTitle("正在上传中....");
                    mMaterialDialog.setProgress(0);

                    // Set again for each upload so the listener closes the device chosen this
                    // time.
                    mMaterialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            lpDevice.closeUploadMediaFile();
                        }
                    });

                    mMaterialDialog.show();
                    //延迟开始上传
                    final String finalPath = path;
                    // The upload starts 200 ms after the dialog is shown.
                    mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                            lpDevice.uploadMediaFile(finalPath, mUploadListener);
                        }
                    },200);
                } else {
                    showToastShort("设备已断开请重试");
                }

                break;
        }
    }
}
