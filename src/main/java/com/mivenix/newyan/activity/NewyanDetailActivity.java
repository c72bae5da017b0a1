/*
 * Shows a three-column grid of six device functions and offers unbinding in the menu. Grid
 * positions are passed on unchanged as the "position" extra, so the item order here must match the
 * constants and the switch in NewyanDetailmenuActivity. Unbinding goes through a confirmation
 * dialog that is created once, then DeviceUtil.unbindDevice, which reports back through
 * unbindResult.
 */
package com.mivenix.newyan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.mivenix.newyan.R;
import com.mivenix.newyan.adapter.DetailAdapter;
import com.mivenix.newyan.fragment.AlarmDialog;
import com.mivenix.newyan.util.NewyanApplication;
import com.welteza.entity.DeviceInformation;
import com.welteza.model.AccountResult;
import com.welteza.util.DeviceUtil;
import com.brarolia.gts.util.ToastUtil;

/**
 * 设备详情: a grid of the device's functions (live video, track, messages, alarms, traffic,
 * fences) and, in the menu, unbinding. Needs the "deviceid" extra; the device list sets the
 * current device in NewyanApplication before opening it. After an unbind the result is 2, which
 * makes the list refresh.
 */
public class NewyanDetailActivity extends NewyanBaseActivity implements DetailAdapter.OnItemClickListener,
        DeviceUtil.BindListener {

    /** Grid positions; TRACK to FENCE are also the "position" extra of NewyanDetailmenuActivity. */
    public static final int VIDEO = 0;
    public static final int TRACK = 1;
    public static final int MESSAGE = 2;
    public static final int ALARM = 3;
    public static final int TRAFFIC = 4;
    public static final int FENCE = 5;

    private String deviceid;
    private AlarmDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newyan_detail);
        // When the extra is missing, the current device of the application is used, and it also
        // becomes the title.
        deviceid = getIntent().getStringExtra("deviceid");
        if (deviceid == null) {
            deviceid = NewyanApplication.getInstance().getCurrentDeviceId();
        }
        setActionBarLayout(deviceid, true, "解绑");

        // Titles and icons are parallel arrays in the same order as VIDEO through FENCE. Index 4
        // is both "流量查询" and TRAFFIC.
        String[] datas = {"实时视频", "行车轨迹", "消息推送", "报警信息", "流量查询", "电子围栏"};
        int[] ids = {R.mipmap.ic_remotevideo, R.mipmap.ic_location, R.mipmap.ic_msg,
                R.mipmap.ic_alarm_r, R.mipmap.ic_flow, R.mipmap.ic_fence};
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.detail_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        DetailAdapter adapter = new DetailAdapter(this, datas, ids);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onitemclick(int position) {
        if (position == VIDEO) {
            // Live video gets no device id, while every other position opens the shared function
            // screen with both extras.
            startActivity(new Intent(this, NewyanVideoActivity.class));
        } else {
            startActivity(new Intent(this, NewyanDetailmenuActivity.class)
                    .putExtra("position", position).putExtra("deviceid", deviceid));
        }
    }

    /**
     * 解绑设备, after a confirmation.
     */
    @Override
    public void menuClick(android.view.View view) {
        super.menuClick(view);
        // The dialog and its listener are built only on the first tap and then reused.
        if (dialog == null) {
            dialog = AlarmDialog.newInstance("是否解除绑定设备" + deviceid + "?", "解绑", "取消");
            dialog.setOnSureButtonClick(new AlarmDialog.OnSureButtonListener() {
                @Override
                public void onSureButton() {
                    dialog.dismiss();
                    DeviceInformation information = NewyanApplication.getInstance().getDeviceInformation();
                    // The stored DeviceInformation is used only when it belongs to this device.
                    // Otherwise a new one is built from the id and the current IMEI.
                    if (information == null || !deviceid.equals(information.getDevice_id())) {
                        information = new DeviceInformation();
                        information.setDevice_id(deviceid);
                        information.setImei_number(NewyanApplication.getInstance().getCurrentImeiNumber());
                    }
                    DeviceUtil.unbindDevice(NewyanDetailActivity.this, information, NewyanDetailActivity.this);
                }
            });
        }
        // A fragment that is already added cannot be shown again. executePendingTransactions makes
        // isAdded true at once, so a fast second tap is ignored.
        if (!dialog.isAdded()) {
            dialog.show(getSupportFragmentManager(), "unbind");
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void bindResult(AccountResult accountResult) {
    }

    @Override
    public void unbindResult(AccountResult accountResult) {
        // A null result means no answer arrived. A false flag shows the server's message, or a
        // default when the server sent none.
        if (accountResult == null) {
            ToastUtil.show(this, "网络异常");
        } else if (accountResult.isFlag()) {
            ToastUtil.show(this, "解除绑定成功");
            // Result code 2 tells the opening screen that the device is gone before this screen
            // closes.
            setResult(2);
            finish();
        } else {
            ToastUtil.show(this, accountResult.getMessage() == null ? "解除绑定失败" : accountResult.getMessage());
        }
    }
}
