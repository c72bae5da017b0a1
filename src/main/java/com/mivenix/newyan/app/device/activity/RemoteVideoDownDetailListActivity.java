/*
 * Shows the account's remote video downloads held by the bound DeviceService. The adapter is
 * created only in onServiceConnected, over the RemoteVideoManagment's downloaded and downloading
 * caches, so before binding the list is empty and mAdapter is null. DOWNLOADREMOTEACTION
 * broadcasts only redraw, because the adapter reads those live caches. setEdit switches edit mode,
 * in which the adapter collects checked tasks in two sets that deleteChecked hands to the manager;
 * single deletes, plays and restarts arrive through the OnOptTaskListener callbacks. Every delete
 * passes through confirm first.
 */
package com.mivenix.newyan.app.device.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.DeviceService;
import com.mivenix.newyan.app.device.adapter.DownDetailListAdapter;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.component.MaterialDialogUtil;
import com.mivenix.newyan.model.RemoteVideoTask;
import com.mivenix.newyan.remotevideo.RemoteVideoManagment;
import com.mivenix.newyan.util.DeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The remote video downloads of the account: those downloading (with progress, cancel and
 * restart) and those done (play, delete). Edit mode selects several to delete. Progress follows
 * the download manager's DOWNLOADREMOTEACTION broadcasts.
 */
public class RemoteVideoDownDetailListActivity extends BaseNoMainActivity implements ServiceConnection,
        DownDetailListAdapter.OnOptTaskListener, View.OnClickListener {

    private DeviceService mService;
    /**
     * Owner of both caches the adapter shows; null until the service connects, and every delete or
     * restart returns early while it is null.
     */
    private RemoteVideoManagment mManagment;
    private DownDetailListAdapter mAdapter;
    private RecyclerView mList;
    private TextView mTvLeft;
    private TextView mTvRight;
    private Button mBtnDelete;
    /**
     * Mirrors the adapter's edit mode; it decides what the right text and the back key do.
     */
    private boolean isEdit;

    private final BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive before the service binds and the adapter exists, hence the
            // check.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_video_list);
        mList = (RecyclerView) findViewById(R.id.rv_list);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mBtnDelete = (Button) findViewById(R.id.btn_delete);
        mTvLeft.setText(R.string.ds_cancel);
        mTvLeft.setOnClickListener(this);
        mTvRight.setText(R.string.edit);
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        // Registered and bound here, released in onDestroy, so both last the activity's whole
        // life.
        registerReceiver(mDownloadReceiver, new IntentFilter("DOWNLOADREMOTEACTION"));
        DeviceUtil.bindDeviceService(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(R.string.ds_remote_downloads);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mDownloadReceiver);
        DeviceUtil.unbindDeviceService(this, this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mService = ((DeviceUtil.ServiceBinder) service).getService();
        mManagment = mService.getRemoteVideoManagment();
        // The adapter gets the manager's own cache lists, downloaded first and downloading second,
        // so changes the manager makes appear on the next notifyDataSetChanged.
        mAdapter = new DownDetailListAdapter(this, mManagment.getmDownloadedVideoCache(),
                mManagment.getDownloadVideoCache(), R.mipmap.empty_video, getString(R.string.empty_vidow));
        mAdapter.setOnOptTaskListener(this);
        mList.setAdapter(mAdapter);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mService = null;
    }

    /**
     * Entering or leaving edit mode always starts with nothing checked: both check sets and
     * select-all are reset before the adapter switches mode. Without an adapter only the toolbar
     * views change.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        if (mAdapter != null) {
            mAdapter.getmDowingCheck().clear();
            mAdapter.getmDowedCheck().clear();
            mAdapter.setSelectAll(false);
            mAdapter.setEdit(edit);
        }
        mTvLeft.setVisibility(edit ? View.VISIBLE : View.GONE);
        mBtnDelete.setVisibility(edit ? View.VISIBLE : View.GONE);
        // In edit mode the right text reads "select all"; onClick compares this label to decide
        // what the next tap does.
        mTvRight.setText(edit ? R.string.selectall : R.string.edit);
        // The navigation icon is hidden in edit mode, so the left text or the back key are the
        // ways out.
        if (mToolbar != null) {
            if (edit) {
                mToolbar.setNavigationIcon(null);
            } else {
                mToolbar.setNavigationIcon(R.mipmap.back);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The right text cycles through three states: outside edit mode it enters edit mode;
        // showing "select all" it checks everything; otherwise it clears both sets and returns to
        // "select all".
        if (v == mTvLeft) {
            setEdit(false);
        } else if (v == mTvRight) {
            if (!isEdit) {
                setEdit(true);
            } else if (mTvRight.getText().toString().equals(getString(R.string.selectall))) {
                mAdapter.setSelectAll(true);
                mTvRight.setText(R.string.unselectall);
            } else {
                mAdapter.getmDowingCheck().clear();
                mAdapter.getmDowedCheck().clear();
                mAdapter.setSelectAll(false);
                mAdapter.notifyDataSetChanged();
                mTvRight.setText(R.string.selectall);
            }
        } else if (v == mBtnDelete) {
            // Bulk deletion runs only after the user confirms.
            confirm(new Runnable() {
                @Override
                public void run() {
                    deleteChecked();
                }
            });
        }
    }

    /**
     * Runs action only for the NEGATIVE button, which carries the OK label; Cancel or dismissing
     * the dialog does nothing.
     */
    private void confirm(final Runnable action) {
        MaterialDialogUtil.getMaterialDialog(getContext())
                .title(R.string.pt_warmprompt)
                .content(R.string.ds_remote_delete_confirm)
                .neutralText(R.string.pt_cancel)
                .negativeText(R.string.pt_ok)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.NEGATIVE) {
                            action.run();
                        }
                    }
                }).show();
    }

    /** Deletes the checked tasks and their files. */
    public void deleteChecked() {
        if (mManagment == null) {
            return;
        }
        // Copies of the check sets are passed, so setEdit clearing the adapter's sets afterwards
        // does not empty the lists given to the manager.
        List<RemoteVideoTask> downing = new ArrayList<>(mAdapter.getmDowingCheck());
        List<RemoteVideoTask> downed = new ArrayList<>(mAdapter.getmDowedCheck());
        mManagment.deleteIngTask(downing);
        mManagment.deleteEdTask(downed, true);
        // The finished tasks are also taken out of the cache the adapter shows, so the rows
        // disappear.
        mManagment.getmDownloadedVideoCache().removeAll(downed);
        setEdit(false);
    }

    @Override
    public void onPlayTask(RemoteVideoTask model) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(model.getLocalPath())), "video/*");
            startActivity(Intent.createChooser(intent, getString(R.string.title_playvideo)));
        } catch (Exception e) {
            e.printStackTrace();
            showToastShort(R.string.ds_remote_play_failed);
        }
    }

    @Override
    public void onDeleteTask(int layoutPosition, final RemoteVideoTask model, final boolean isDowning) {
        confirm(new Runnable() {
            @Override
            public void run() {
                deleteTask(model, isDowning);
            }
        });
    }

    /**
     * isDowning picks the cache: a running task goes through deleteTask, a finished one through
     * deleteEdTask, both with true.
     */
    public void deleteTask(RemoteVideoTask model, boolean isDowning) {
        if (mManagment == null) {
            return;
        }
        if (isDowning) {
            mManagment.deleteTask(model, true);
        } else {
            mManagment.deleteEdTask(model, true);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReDownloadTask(RemoteVideoTask model) {
        if (mManagment == null) {
            return;
        }
        // 0 started, 1 waits for the running download, 2 device offline
        if (mManagment.startTask(model) == 2) {
            showToastShort(R.string.deviceoffline);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The label reads "unselect all" only when every item is checked and there is at least one,
     * e.g. 3 of 3 gives "unselect all" while 2 of 3 or 0 of 0 gives "select all". Outside edit
     * mode it keeps "edit".
     */
    @Override
    public void onCheckChange(int selectedCount, int total) {
        if (isEdit) {
            mTvRight.setText(selectedCount > 0 && selectedCount == total ? R.string.unselectall : R.string.selectall);
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode back leaves edit mode and keeps the screen open.
        if (isEdit) {
            setEdit(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void goBack() {
        // Toolbar back goes through onBackPressed so it follows the same edit-mode rule.
        onBackPressed();
    }
}
