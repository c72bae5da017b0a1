/*
 * Shows one device's remote recordings grouped by their time string, and lets the user open one
 * group or the download list. onCreate binds the views and the device service. A pull refresh
 * (onRefresh) asks the device for its video list and arms a 20-second timeout. The answer arrives
 * in onCommandResult, which parses it on the main handler, rebuilds mData and mVideosByDate
 * through parseData2Map and cancels the timeout. The lifecycle methods start auto refreshes only
 * once mService is set.
 */
package com.mivenix.newyan.app.device.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quatato.newyanmodel.model.DeviceModel;
import com.quatato.newyanmodel.model.ListRemoteVideo;
import com.quatato.newyanmodel.model.RemoteVideo;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.DeviceService;
import com.mivenix.newyan.app.device.NewyanDevice;
import com.mivenix.newyan.app.device.adapter.DownVideoAdapter;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.component.SwipeRecyclerView;
import com.mivenix.newyan.remotevideo.RemoteVideoManagment;
import com.mivenix.newyan.tools.NM;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.util.DeviceUtil;
import com.yl.pulltorefresh.PullToRefreshLayout;
import com.yl.pulltorefresh.ipull.OnPullListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RemoteVideoDownListActivity extends BaseNoMainActivity
        implements ServiceConnection, NewyanDevice.CommandResultListener,
        DownVideoAdapter.OnRecyclerViewListener,
        OnPullListener
{
    @BindView(R.id.srv)SwipeRecyclerView mSwipeRecyclerView;
    @BindView(R.id.FenceList)RecyclerView mFenceList;
    /**
     * Holds the distinct time strings, newest first after parseData2Map. The adapter shares this
     * list, so it is cleared and refilled in place rather than replaced.
     */
    private List<String> mData;
    private DownVideoAdapter mAdapter;
    /**
     * Taken from the last parsed list reply and passed on to both detail screens; it stays false
     * until a reply arrives.
     */
    boolean deviceIsWifi;
    /**
     * Timeout posted by onRefresh: if no list reply cancels it within 20 seconds, the refresh ends
     * with state 1, the same state the parse-failure path uses.
     */
    Runnable mRunnable = new Runnable()
    {
        @Override
        public void run() {
            mSwipeRecyclerView.refreshFinish(1);
        }
    };
    Handler mHandler = new Handler();
    private DeviceModel mDeviceModel;
    private DeviceService mService;
    /**
     * Set in onStart so onServiceConnected knows whether the screen has already started before it
     * requests a refresh.
     */
    boolean isRunning = false;

    @BindView(R.id.main)
    RelativeLayout mRlMain;
    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.ib_right)
    ImageButton mIbtnDown;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_vido);
        ButterKnife.bind(this);
        mDeviceModel = CacheOptFactory.
                getCacheNowSelectDevice(getContext());
        mFenceList.setHasFixedSize(true);
        mIbtnDown.setVisibility(View.VISIBLE);
        mIbtnDown.setBackgroundResource(R.mipmap.ic_downloadlist);
        RecyclerView.LayoutManager layoutManager = new
                LinearLayoutManager(getContext());
        mFenceList.setLayoutManager(layoutManager);
        mData = new ArrayList<>();
        mAdapter = new DownVideoAdapter(getContext(), mData, R.mipmap.nofence,
                getString(R.string.empty_vidow));
        mFenceList.setAdapter(mAdapter);
        mAdapter.setOnRecyclerViewListener(this);
        mSwipeRecyclerView.setOnPullListener(this);
        mData.clear();
        mAdapter.notifyDataSetChanged();
        // mService stays null until onServiceConnected runs, so no query is made here.
        DeviceUtil.bindDeviceService(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mService != null)
        {
            // mService is null before connection and after disconnection, and then there is no
            // service to detach the listener from.
            RemoteVideoManagment.removeCommandResultListener(mService, mDeviceModel.getUniqueId(), this);
        }
        DeviceUtil.unbindDeviceService(this, this);
    }
    @Override
    protected void onStart() {
        super.onStart();

        setActionBarTitle(SimplifyFactory.getShowName(mDeviceModel.getName(),
                mDeviceModel.getUniqueId()));
        // onStart and onResume both request an auto refresh when the service is already connected;
        // before that, onServiceConnected does it using isRunning.
        isRunning = true;
        if (mService != null)
        {
            mSwipeRecyclerView.autoRefresh();
        }
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        if (mService != null)
        {
            mSwipeRecyclerView.autoRefresh();
        }
    }

    @OnClick({
            R.id.ib_right
    })
    public void onRightClick(View v)
    {
        // The view is compared with the bound button, so calls from any other view are ignored.
        if (v == mIbtnDown)
        {
            Intent intent = new Intent(getContext(),
                    RemoteVideoDownDetailListActivity.class);
            intent.putExtra("DEVICEID",
                    mDeviceModel.getUniqueId());
            intent.putExtra("DEVICEISWIFI",
                    deviceIsWifi);
            startActivity(intent);
        }
    }
    @Override
    public void onItemClick(int position)
    {
        // Positions index mData, whose date strings are the keys of mVideosByDate, so both must
        // be rebuilt together.
        String item = mData.get(position);
        List<RemoteVideo> remoteVideos = mVideosByDate.get(item);
        Intent intent = new Intent(getContext(),
                RemoteVideoDateDetailListActivity.class);
        intent.putExtra("DEVICEID",
                mDeviceModel.getUniqueId());
        intent.putExtra("SHOWNAME", SimplifyFactory.getShowName(mDeviceModel.getName(), mDeviceModel.getUniqueId()));
        intent.putExtra("DATA", (Serializable) remoteVideos);
        intent.putExtra("DEVICEISWIFI",
                deviceIsWifi);
        startActivity(intent);
    }



    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A false return from the query makes the screen toast and close; the timeout is still
        // posted in both cases.
        boolean isTrue = RemoteVideoManagment.queryRemoteVideo(mService,mDeviceModel.getUniqueId(), this);
        if (!isTrue)
        {
            showToastShort(R.string.deviceoffline);
            finish();
        }
        // onCommandResult removes this runnable once a reply is handled, so it only fires when the
        // device does not answer in time.
        mHandler.postDelayed(mRunnable, 20 * 1000);
    }
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mService = ((DeviceUtil.ServiceBinder)service).getService();
        // The list is queried once directly on connection, and again through autoRefresh if the
        // screen has already started.
        RemoteVideoManagment.queryRemoteVideo(mService ,mDeviceModel.getUniqueId(),  this);
        if (isRunning)
        {
            mSwipeRecyclerView.autoRefresh();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The listener is detached before the reference is dropped, since mService is needed for
        // the removal.
        RemoteVideoManagment.removeCommandResultListener(mService, mDeviceModel.getUniqueId(), this);
        mService = null;
    }

    @Override
    public void onCommandResult(int command, final String result, final int length)
    {
        NM.e(this, "onCommandResult:" + command + ";reuslt:" + result);

        switch (command)
        {
            // remote video list
            case 16:

                // The reply is handled through mHandler, created with the activity, so the adapter
                // and refresh view are touched on that thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        try
                        {
                            // Only the first length characters of result hold the reply, so the
                            // string is cut before parsing; a length beyond the string throws and
                            // lands in the catch.
                            String resultJson = result.substring(0, length);
                            ListRemoteVideo listRemoteVideo =  RemoteVideoManagment.parseRemoteVideoData(resultJson);
                            RemoteVideoDownListActivity.this.deviceIsWifi  = listRemoteVideo.isWifi();
                            parseData2Map(listRemoteVideo.getData());
                            mAdapter.notifyDataSetChanged();
                            mSwipeRecyclerView.refreshFinish(0);
                        }
                        catch (Exception e)
                        {
                            // Any cut or parse failure ends the refresh with state 1, and a
                            // failure before parseData2Map leaves the previous list on screen.
                            e.printStackTrace();
                            mSwipeRecyclerView.refreshFinish(1);
                        }
                        finally {
                            // Runs on success and on failure alike, so the 20-second timeout
                            // cannot end a refresh that has already finished.
                            mHandler.removeCallbacks(mRunnable);
                        }
                    }
                });


                break;
            default:
        }
    }

    /**
     * Maps each time string to the recordings that carry it; parseData2Map fills it together with
     * mData so the keys match mData's entries.
     */
    HashMap<String , List<RemoteVideo>> mVideosByDate = new HashMap<>();
    public void parseData2Map(List<RemoteVideo> list)
    {
        // A null or empty list skips the rebuild and keeps the previous groups, but the sort below
        // still runs.
        if (list != null && list.size() > 0)
        {
            mVideosByDate.clear();
            mData.clear();
            for (RemoteVideo rv : list)
            {
                String date = rv.getTime();
                List<RemoteVideo> lrv;
                // The first video with a given time creates its group and adds that time once to
                // mData, so repeated times collapse. Example: times b, a, b give groups a=[v2],
                // b=[v1, v3], and mData becomes [b, a] after the sort.
                if (!mVideosByDate.containsKey(date))
                {
                    lrv = new ArrayList<RemoteVideo>();
                    mData.add(date);
                }
                else
                {
                    lrv = mVideosByDate.get(date);
                }
                lrv.add(rv);
                mVideosByDate.put(date, lrv);
            }
        }

        // Sorting and then reversing puts the time strings in descending natural string order.
        Collections.sort(mData);
        Collections.reverse(mData);

    }
}
