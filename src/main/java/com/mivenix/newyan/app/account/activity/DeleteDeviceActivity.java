/*
 * Lists the account's devices and either unbinds or renames the tapped one, depending on the
 * "isdelete" extra. The list is first filled from the cache, then replaced by the server's answer.
 * Every change goes through saveList, which writes the device cache and redraws. Unbind and rename
 * requests both start from getUpdateNickModel, and only their success callbacks change local data.
 */
package com.mivenix.newyan.app.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quatato.newyanmodel.model.DeviceModel;
import com.quatato.newyanmodel.model.UpdateNickModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.lap.adapter.LDeviceDeleteAdapter;
import com.mivenix.newyan.app.network.LSubscriberCallBack;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.component.MaterialDialogUtil;
import com.mivenix.newyan.util.LpAccountUtil;
import com.mivenix.newyan.util.LpDeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lp app: the account's devices; with "isdelete" true a tap unbinds the device (after a
 * confirmation), otherwise it renames it.
 */
public class DeleteDeviceActivity extends BaseNoMainActivity implements LDeviceDeleteAdapter.OnRecyclerViewListener {
    boolean isDelete;
    /**
     * This list is shared with the adapter, so it is changed in place and never replaced.
     */
    List<DeviceModel> mData = new ArrayList<>();
    LDeviceDeleteAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_device);
        isDelete = getIntent().getBooleanExtra("isdelete", false);
        setActionBarTitle(isDelete ? R.string.title_deletedevice : R.string.title_editname);
        // The cached list is shown at once, before the server answers.
        List<DeviceModel> cached = CacheOptFactory.getCacheDeviceIList(this);
        if (cached != null) {
            mData.addAll(cached);
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_devices);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LDeviceDeleteAdapter(this, mData, R.mipmap.device_nodata, getString(R.string.nobinddevice));
        mAdapter.setOnRecyclerViewListener(this);
        recyclerView.setAdapter(mAdapter);
        refresh();
    }

    private void refresh() {
        LpAccountUtil.getDeviceRelation(new LSubscriberCallBack(this, false) {
            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                List<DeviceModel> list = (List<DeviceModel>) obj;
                // A null answer empties both the list and the cache.
                mData.clear();
                if (list != null) {
                    mData.addAll(list);
                }
                saveList();
            }
        });
    }

    private void saveList() {
        // A copy is cached, so the cache does not hold the list that the screen keeps changing.
        CacheOptFactory.cacheDeviceList(this, new ArrayList<>(mData));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Holds only the login account id and the device id. rename adds the nickname to it.
     */
    private UpdateNickModel getUpdateNickModel(DeviceModel device) {
        UpdateNickModel model = new UpdateNickModel();
        model.setAccountId(CacheOptFactory.getLoginId(this));
        model.setDeviceId(device.getId());
        return model;
    }

    @Override
    public void onItemClick(int position) {
        // The device is taken when the tap happens, and the dialog callbacks act on that object,
        // not on a position that may shift later.
        final DeviceModel device = mData.get(position);
        if (isDelete) {
            MaterialDialogUtil.getMaterialDialog(this)
                    .title(R.string.pt_warmprompt)
                    .content(R.string.pt_issuredeletedevice)
                    .positiveText(R.string.pt_ok)
                    .negativeText(R.string.pt_cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            unbind(device);
                        }
                    }).show();
        } else {
            MaterialDialogUtil.getMaterialDialog(this)
                    .title(R.string.title_editname)
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .input(getString(R.string.pt_newname_hint), device.getName(), false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                            // The input is trimmed first. A blank name, or one equal to the
                            // current name (for example " Car " when the name is "Car"), sends no
                            // request.
                            String name = input.toString().trim();
                            if (!TextUtils.isEmpty(name) && !name.equals(device.getName())) {
                                rename(device, name);
                            }
                        }
                    })
                    .positiveText(R.string.pt_ok)
                    .negativeText(R.string.pt_cancel)
                    .show();
        }
    }

    private void unbind(final DeviceModel device) {
        LpDeviceUtil.unBindDevice(new LSubscriberCallBack(this) {
            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                // The device is removed only after the server confirms, and only from the list
                // held here.
                mData.remove(device);
                DeviceModel selected = CacheOptFactory.getCacheNowSelectDevice(DeleteDeviceActivity.this);
                // If the removed device was the selected one, the selection is cleared so that no
                // deleted device stays selected in the cache.
                if (selected != null && TextUtils.equals(selected.getId(), device.getId())) {
                    CacheOptFactory.cacheNowSelectDevice(DeleteDeviceActivity.this, null);
                }
                saveList();
                // the device list (LapDevicesFragment) reloads on this
                sendBroadcast(new Intent("com.mivenix.newyan.action.DELETE_DEVICE"));
                showToastShort(R.string.pt_deletesussce);
            }
        }, getUpdateNickModel(device));
    }

    private void rename(final DeviceModel device, final String name) {
        UpdateNickModel model = getUpdateNickModel(device);
        model.setDeviceNickName(name);
        LpDeviceUtil.modifyDeviceNickName(new LSubscriberCallBack(this) {
            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                // The name is changed on the shared object, so saveList both caches the new name
                // and redraws its row.
                device.setName(name);
                saveList();
            }
        }, model);
    }
}
