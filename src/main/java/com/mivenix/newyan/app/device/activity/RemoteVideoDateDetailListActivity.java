/*
 * Lists the SD-card recordings handed over in the intent and lets the user queue any of them for
 * download through the bound DeviceService. onCreate copies the RemoteVideo items into mData,
 * builds the adapter over that same list, registers for DOWNLOADREMOTEACTION broadcasts and starts
 * binding the service. refreshStates is the one place rows get their download marks; it runs on
 * resume, on connection, on every broadcast and after each queueing. A row click opens a
 * confirmation dialog whose OK button calls download.
 */
package com.mivenix.newyan.app.device.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quatato.newyanmodel.model.RemoteVideo;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.DeviceService;
import com.mivenix.newyan.app.device.adapter.DateDetailAdapter;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.component.MaterialDialogUtil;
import com.mivenix.newyan.remotevideo.RemoteVideoManagment;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.tools.TimeFactory;
import com.mivenix.newyan.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The recordings of one date on a device's SD card (DEVICEID, SHOWNAME, DATA the recordings,
 * DEVICEISWIFI). A recording not yet taken can be queued for download (with a warning when the
 * device is on mobile data); each row shows whether it is downloading or downloaded. The top
 * right button opens the download list.
 */
public class RemoteVideoDateDetailListActivity extends BaseNoMainActivity implements ServiceConnection,
        DateDetailAdapter.OnRecyclerViewListener, View.OnClickListener {

    /**
     * Key under which recordings are queued, and forwarded to the download list.
     */
    private String mDeviceId;
    private String mShowName;
    /**
     * False when the extra is missing, which makes the download confirmation carry the mobile-data
     * warning.
     */
    private boolean mDeviceIsWifi;
    /**
     * The adapter holds this same list, so state marks written into its items by setDownloadEnable
     * show on the next redraw; it is filled only in onCreate.
     */
    private final List<RemoteVideo> mData = new ArrayList<>();
    private DateDetailAdapter mAdapter;
    /**
     * Null until onServiceConnected and again after a disconnect; refreshStates and download both
     * check it before use.
     */
    private DeviceService mService;
    private ImageButton mIbDownloads;

    /**
     * The broadcast's extras are not read: any download event re-marks every row.
     */
    private final BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshStates();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_video_list);
        mDeviceId = SimplifyFactory.getIntentString(this, "DEVICEID");
        mShowName = SimplifyFactory.getIntentString(this, "SHOWNAME");
        mDeviceIsWifi = getIntent().getBooleanExtra("DEVICEISWIFI", false);
        // A payload that is not a List, or elements that are not RemoteVideo, are dropped, so a
        // missing or mistyped DATA gives an empty list and the adapter's empty view.
        Object data = SimplifyFactory.getIntentData(this);
        if (data instanceof List) {
            for (Object o : (List<?>) data) {
                if (o instanceof RemoteVideo) {
                    mData.add((RemoteVideo) o);
                }
            }
        }
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter label falls back to the device id when SHOWNAME is absent.
        mAdapter = new DateDetailAdapter(this, mShowName == null ? mDeviceId : mShowName, mData,
                R.mipmap.empty_video, getString(R.string.empty_vidow));
        mAdapter.setOnRecyclerViewListener(this);
        list.setAdapter(mAdapter);
        mIbDownloads = (ImageButton) findViewById(R.id.ib_right);
        mIbDownloads.setVisibility(View.VISIBLE);
        mIbDownloads.setImageResource(R.mipmap.ic_downloadlist);
        mIbDownloads.setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(mDownloadReceiver, new IntentFilter("DOWNLOADREMOTEACTION"));
        // Binding completes later; until onServiceConnected, refreshStates only redraws without
        // marking.
        DeviceUtil.bindDeviceService(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is the date of the first recording; with no recordings it falls back to the
        // show name, and with neither it is left unchanged.
        if (!mData.isEmpty()) {
            setActionBarTitle(TimeFactory.parseToYYYYMMDD(mData.get(0).getTime()));
        } else if (mShowName != null) {
            setActionBarTitle(mShowName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-marks on every return, since downloads may have started or finished while the
        // download list was on top.
        refreshStates();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mDownloadReceiver);
        DeviceUtil.unbindDeviceService(this, this);
    }

    /** Marks each recording: 0 can be downloaded, 1 downloading, 2 downloaded. */
    public void refreshStates() {
        // Without the service the marks are left as they are, but the list is still redrawn below.
        if (mService != null) {
            mService.getRemoteVideoManagment().setDownloadEnable(mDeviceId, mData);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast relies on the binder coming from DeviceUtil.bindDeviceService.
        mService = ((DeviceUtil.ServiceBinder) service).getService();
        refreshStates();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mService = null;
    }

    @Override
    public void onClick(View v) {
        if (v == mIbDownloads) {
            Intent intent = new Intent(this, RemoteVideoDownDetailListActivity.class);
            intent.putExtra("DEVICEID", mDeviceId);
            intent.putExtra("DEVICEISWIFI", mDeviceIsWifi);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(final int position) {
        // position indexes mData directly because the adapter was built on this list.
        RemoteVideo video = mData.get(position);
        // The prompt names the recording by its date followed by the time parsed from its file
        // name.
        String content = getString(R.string.ds_remote_download_confirm,
                TimeFactory.parseToYYYYMMDD(video.getTime()) + " " + TimeFactory.parseNameTotime(video.getName()));
        if (!mDeviceIsWifi) {
            content = getString(R.string.ds_remote_mobile_data) + "\n" + content;
        }
        // OK sits on the negative button and Cancel on the neutral one; only NEGATIVE queues, so
        // cancelling or dismissing does nothing.
        MaterialDialogUtil.getMaterialDialog(getContext())
                .title(R.string.download)
                .content(content)
                .neutralText(R.string.pt_cancel)
                .negativeText(R.string.pt_ok)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.NEGATIVE) {
                            download(position);
                        }
                    }
                }).show();
    }

    /** Queues the recording at position for download; false when it is already queued or taken. */
    public boolean download(int position) {
        // When the service is not bound nothing is queued; the user sees the offline toast and
        // false is returned.
        if (mService == null) {
            showToastShort(R.string.deviceoffline);
            return false;
        }
        RemoteVideoManagment managment = mService.getRemoteVideoManagment();
        // addRemoteVideo reports whether the recording was newly queued; a second request for the
        // same one gives false and the "exists" toast.
        boolean added = managment.addRemoteVideo(mDeviceId, mShowName, mData.get(position));
        showToastShort(added ? R.string.ds_remote_download_added : R.string.ds_remote_download_exists);
        // Refreshes at once so the row switches to its downloading mark without waiting for a
        // broadcast.
        refreshStates();
        return added;
    }
}
