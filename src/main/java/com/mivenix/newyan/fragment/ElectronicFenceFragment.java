/*
 * Shows the geofence zones of the current device in a list and lets a long press delete one after
 * a confirm dialog. onViewCreated reads the current IMEI and account id from the application
 * singleton, shows a loading dialog, wires the long-press handler and then calls initData, whose
 * query callback dismisses that dialog and installs a fresh adapter. The list view, adapter,
 * context and zone list are static, which is what lets the static smHandler reach them; handler
 * cases that touch the list or adapter need initData to have filled them first. onMenuClick opens
 * the geofence map screen for the same device.
 */
package com.mivenix.newyan.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welteza.entity.DeviceInformation;
import com.welteza.entity.ZoneInformation;
import com.welteza.model.AccountResult;
import com.welteza.model.ZoneResult;
import com.welteza.util.DeviceUtil;
import com.mivenix.newyan.R;
import com.mivenix.newyan.activity.GeoFenceMapActivity;
import com.mivenix.newyan.adapter.ElectronicFenceAdapter;
import com.mivenix.newyan.util.NewyanApplication;
import com.brarolia.gts.common.ImageLoadingDialog;
import com.brarolia.gts.dto.FenceDto;
import com.brarolia.gts.util.ToastUtil;

import java.util.ArrayList;

public class ElectronicFenceFragment extends NewyanBaseFragment {

    /**
     * 列表数据适配器
     */
    private static ElectronicFenceAdapter adapter;
    /**
     * 新颜加载加载dialog
     */
    private ImageLoadingDialog dialog;
    /**
     * Assigned in onViewCreated; smHandler message 1 reattaches the current adapter to it.
     */
    private static ListView lv_fence;

    /**
     * Holds the hosting activity from onViewCreated onward, so the static handler's toasts and the
     * delete callback have a Context to show messages with.
     */
    static Context context;
    /**
     * 给ListView填充的数据
     */
    public static ArrayList<ZoneInformation> list;
    private FenceDto fenceDto;
    /**
     * Created on the first long press and reused after that; each press installs a new sure-button
     * listener, so the listener always captures the position of the latest press.
     */
    private AlarmDialog alarmDialog;
    private String imeiNumber;
    private String accountId;
    private String zId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b0_electronic_fence, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // IMEI and account id are read once per view creation; the query, the delete request and
        // the map screen all use these copies rather than re-reading the singleton.
        imeiNumber = NewyanApplication.getInstance().getCurrentImeiNumber();
        accountId = NewyanApplication.getInstance().getCurrentAccountId();
        dialog=new ImageLoadingDialog(getActivity());
        // The dialog is dismissed in queryDeviceZoneResult for a null result as well as a valid
        // one, so every completed query closes it.
        dialog.show();
        lv_fence = (ListView) view.findViewById(R.id.lv_fence);
        lv_fence.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if(alarmDialog==null){
                    alarmDialog=AlarmDialog.newInstance("是否删除电子围栏?","删除","取消");
                }
                alarmDialog.setOnSureButtonClick(new AlarmDialog.OnSureButtonListener(){
                    @Override
                    public void onSureButton() {
                        ZoneInformation zoneInformation=new ZoneInformation();
                        // Only the zone id of the pressed entry is sent; the server deletes by
                        // that id for the device with the captured IMEI.
                        zoneInformation.setZ_id(list.get(position).getZ_id());
                        DeviceInformation deviceInformation=new DeviceInformation();
                        deviceInformation.setImei_number(imeiNumber);
                        DeviceUtil.deviceDeleteZone(getActivity(), deviceInformation, zoneInformation, new DeviceUtil.DeviceZoneListener() {
                            @Override
                            public void deviceAddZoneResult(ZoneResult result) {

                            }

                            @Override
                            public void deviceDelZoneResult(AccountResult result) {
                                if(result.isFlag()){
                                    // The entry is looked up again by the position captured at
                                    // press time, so the list has to be unchanged between the
                                    // press and the server reply. The adapter is then handed the
                                    // same list and redrawn.
                                    list.remove(list.get(position));
                                    ToastUtil.show(context,"删除电子围栏成功");
                                    adapter.setList(list);
                                    adapter.notifyDataSetChanged();
                                }else {
                                    ToastUtil.show(context,"删除电子围栏失败");
                                }
                            }

                            @Override
                            public void queryDeviceZoneResult(ZoneResult result) {

                            }
                        });
                        // Runs right after the delete request is started, not when the reply
                        // arrives, so the dialog closes while the request is still in flight.
                        alarmDialog.dismiss();
                    }
                });
                alarmDialog.show(getFragmentManager(), "");
                // Returning false reports the long press as not consumed.
                return  false;
            }
        });
        initData(view);
    }

    /**
     * 查询电子围栏列表
     *
     * @param view
     */
    private void initData(View view) {
        // The zone query is keyed only by the device IMEI.
        DeviceInformation deviceInformation=new DeviceInformation();
        deviceInformation.setImei_number(imeiNumber);
        DeviceUtil.queryDeviceZoneList(getActivity(), deviceInformation, new DeviceUtil.DeviceZoneListener(){
            @Override
            public void deviceAddZoneResult(ZoneResult result) {

            }

            @Override
            public void deviceDelZoneResult(AccountResult result) {

            }

            @Override
            public void queryDeviceZoneResult(ZoneResult result) {
                dialog.dismiss();
                // A null result is treated as a network failure; a result whose flag is false is
                // routed through smHandler as message 401, which shows the query-failed toast.
                if(result==null){
                    ToastUtil.show(getActivity(),"网络异常");
                }else {
                    if(result.isFlag()){
                        // The server's list replaces the static list and a new adapter is built
                        // around it on every successful query.
                        list=result.getMessage();
                        adapter = new ElectronicFenceAdapter(context,list);
                        lv_fence.setAdapter(adapter);
                    }else {
                        Message msg=new Message();
                        msg.what=401;
                        smHandler.sendMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * Static handler created with no Looper argument, so it runs on the Looper of the thread that
     * first loads this class. Message codes: 1 reattaches the adapter, 100 refreshes the list, and
     * 202, 400 and 401 show add, delete and query failure toasts.
     */
    public static Handler smHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    lv_fence.setAdapter(adapter);
                    break;
                case 100:
                    // An empty list gets a single null entry before the refresh, e.g. size 0
                    // becomes size 1 holding null, so the adapter has to cope with a null item.
                    if(list.size()==0){
                        list.add(null);
                    }
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    break;
                case 202:
                    ToastUtil.show(context, "添加电子围栏失败，请检查网络连接");
                    break;
                case 400:
                    ToastUtil.show(context, "删除电子围栏失败，请检查网络连接");
                    break;
                case 401:
                    ToastUtil.show(context, "查询电子围栏失败，请检查网络连接");
                    break;
            }
        }
    };

    @Override
    public void onMenuClick() {
        super.onMenuClick();
        Intent intent=new Intent();
        // The map screen receives the IMEI and account id under the extras keys "imeiNumber" and
        // "accountId".
        intent.setClass(getActivity(), GeoFenceMapActivity.class);
        intent.putExtra("imeiNumber",imeiNumber);
        intent.putExtra("accountId",accountId);
        startActivity(intent);
    }
}
