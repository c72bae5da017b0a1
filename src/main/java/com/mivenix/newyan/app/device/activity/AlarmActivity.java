/*
 * Shows one device's shock or fence alarms in an AlarmView placed inside a FrameLayout, and runs
 * an edit mode for deleting several alarms at once. onCreate picks the device and the list kind,
 * builds the view and registers a local receiver for pushed alarms; onDestroy unregisters that
 * receiver. setEdit is the single switch that keeps isEdit, the view's checkboxes, the cancel,
 * select-all and delete controls and the toolbar back icon in step. Back press and the toolbar
 * both leave edit mode before they leave the screen. Deleting runs from confirmDelete to a dialog,
 * then to deleteAlarms, the server and the list, and markRead writes the local read status.
 */
package com.mivenix.newyan.app.device.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quatato.newyanmodel.model.DeleteModel;
import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.device.adapter.AlarmAdapter;
import com.mivenix.newyan.app.device.view.AlarmView;
import com.mivenix.newyan.application.NewYanApplication;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.component.MaterialDialogUtil;
import com.mivenix.newyan.component.interf.OnCheckChangeListener;
import com.mivenix.newyan.db.DataBaseUtil;
import com.mivenix.newyan.model.MessageInformation;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.receiver.PushReceiver;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.util.FenceUtil;

import java.util.List;

/**
 * The shock (POSITION 0) or fence (POSITION 1) alarms of the device in DATA (else the selected
 * device), newest first, pulled from the server page by page. A long press enters edit mode:
 * select some or all and delete them on the server. A pushed alarm of this device refreshes it.
 */
public class AlarmActivity extends BaseNoMainActivity implements View.OnClickListener,
        AlarmAdapter.OnRecyclerViewListener, OnCheckChangeListener {

    /**
     * Values of the POSITION extra, also passed to AlarmView.setPosition to choose which list it
     * loads.
     */
    public static final int SHOCK = 0;
    public static final int FENCE = 1;

    private DeviceModel mDeviceModel;
    private int mPosition;
    private AlarmView mAlarmView;
    private TextView mTvLeft;
    private TextView mTvRight;
    private Button mBtnDelete;
    private boolean isEdit;
    /**
     * Reads the shared NewYanApplication.information instead of the intent, so it acts on whatever
     * that field holds when the broadcast arrives.
     */
    private final BroadcastReceiver mPushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MessageInformation information = NewYanApplication.information;
            // The equality of two booleans pairs event 101 with the shock list and every other
            // event with the fence list. For example, event 101 while mPosition is FENCE gives
            // true == false, which is false, so the push is ignored.
            if (information != null && mDeviceModel.getId().equals(information.getDeviceId())
                    && (information.getEvent() == 101) == (mPosition == SHOCK)) {
                // The list on screen is reloaded, so the new alarm counts as read at once.
                mAlarmView.autoRefresh();
                markRead();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        // DATA is optional; both sources must leave mDeviceModel non-null, because getId() is
        // called on it below.
        mDeviceModel = (DeviceModel) SimplifyFactory.getIntentData(this);
        if (mDeviceModel == null) {
            // opened from the right panel: the selected device
            mDeviceModel = CacheOptFactory.getCacheNowSelectDevice(getContext());
        }
        // Normalises the extra: only 1 gives FENCE, and anything else, including a missing extra
        // or 5, gives SHOCK.
        mPosition = getIntent().getIntExtra("POSITION", SHOCK) == FENCE ? FENCE : SHOCK;

        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mBtnDelete = (Button) findViewById(R.id.btn_delete);
        mTvLeft.setText(R.string.ds_cancel);
        mTvLeft.setOnClickListener(this);
        mTvRight.setText(R.string.selectall);
        mTvRight.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);

        mAlarmView = new AlarmView(this, R.mipmap.ic_alarm_r, getString(R.string.ds_alarm_empty),
                mDeviceModel.getId(), this);
        // Check changes come back through onCheckChange, which keeps the select-all label true to
        // the selection.
        mAlarmView.setOnCheckChangeListener(this);
        ((FrameLayout) findViewById(R.id.fl_alarm)).addView(mAlarmView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // setPosition starts the first refresh
        mAlarmView.setPosition(mPosition);
        // Registered only after mAlarmView exists, because onReceive uses it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPushReceiver,
                new IntentFilter(PushReceiver.ACTION_ALARM));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPushReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(mPosition == FENCE ? R.string.ds_alarm_fence : R.string.ds_alarm_shock);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so alarms that arrived while it was hidden are
        // marked read too.
        markRead();
    }

    /** What is on screen counts as read. */
    private void markRead() {
        if (mPosition == FENCE) {
            DataBaseUtil.updateFenceAlarmReadStatusByDeviceId(mDeviceModel.getId());
        } else {
            DataBaseUtil.updateShockAlarmReadStatusByDeviceId(mDeviceModel.getId());
        }
    }

    /**
     * Also called after a successful delete and on cancel, so every exit from edit mode goes
     * through here.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        mAlarmView.setEditData(edit);
        mTvLeft.setVisibility(edit ? View.VISIBLE : View.GONE);
        mTvRight.setVisibility(edit ? View.VISIBLE : View.GONE);
        mBtnDelete.setVisibility(edit ? View.VISIBLE : View.GONE);
        // The label is reset to select-all on every switch, because onClick reads the label as the
        // current select-all state.
        mTvRight.setText(R.string.selectall);
        // mToolbar may be absent. In edit mode the back arrow is removed so that only cancel
        // leaves edit mode.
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
        if (v == mTvLeft) {
            setEdit(false);
        } else if (v == mTvRight) {
            // The label text is the toggle state: if it reads select-all, every row is checked and
            // the label flips to unselect-all; otherwise every row is unchecked.
            boolean all = mTvRight.getText().toString().equals(getString(R.string.selectall));
            mAlarmView.setCheckDataAll(all);
            mTvRight.setText(all ? R.string.unselectall : R.string.selectall);
        } else if (v == mBtnDelete) {
            confirmDelete();
        }
    }

    private void confirmDelete() {
        final List<Long> ids = mAlarmView.getCheckIds();
        // With nothing checked, no dialog appears and only a toast is shown.
        if (ids.isEmpty()) {
            showToastShort(R.string.ds_alarm_none_selected);
            return;
        }
        MaterialDialogUtil.getMaterialDialog(getContext())
                .title(R.string.pt_warmprompt)
                .content(R.string.ds_alarm_delete_confirm)
                .neutralText(R.string.pt_cancel)
                .negativeText(R.string.pt_ok)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The NEGATIVE button carries the OK text and the neutral one carries
                        // cancel, so only NEGATIVE deletes; any other way of closing the dialog
                        // does nothing.
                        if (which == DialogAction.NEGATIVE) {
                            deleteAlarms(ids);
                        }
                    }
                }).show();
    }

    /** Deletes the alarms on the server, then from the list (which refreshes). */
    public void deleteAlarms(List<Long> ids) {
        DeleteModel deleteModel = new DeleteModel();
        deleteModel.setIds(ids);
        // Only the success path is handled here: a toast, removal of the checked rows from the
        // view, then leaving edit mode. Failures are left to SubscriberCallBack.
        FenceUtil.delete(new SubscriberCallBack(getContext()) {
            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                showToastShort(R.string.pt_deletesussce);
                mAlarmView.deleteMessage();
                setEdit(false);
            }
        }, deleteModel);
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onLongItemClick(int position) {
        // A long press only enters edit mode; inside edit mode it does nothing.
        if (!isEdit) {
            setEdit(true);
        }
    }

    @Override
    public void onCheckChange(int totalCount, int check) {
        // totalCount is the checked count, check the size of the list
        if (isEdit) {
            // Shows unselect-all only when at least one row is checked and every row is checked.
            // So 3 of 3 gives unselect-all, 2 of 3 gives select-all, and an empty list (0 of 0)
            // gives select-all.
            mTvRight.setText(totalCount > 0 && totalCount == check ? R.string.unselectall : R.string.selectall);
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode and the screen stays open.
        if (isEdit) {
            setEdit(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void goBack() {
        // The toolbar's back action takes the same path as the hardware key, so edit mode is left
        // first here too.
        onBackPressed();
    }
}
