/*
 * Shows the devices bound to the logged-in account, first from the local database and then from
 * the server through the swipe-refresh listener, which also rewrites the local device table.
 * Tapping a device stores it as the current device in the application singleton and opens the
 * detail screen with request code 2. That screen's result either redraws the list, triggers a
 * refresh, or returns an IMEI to bind, and a successful bind refreshes again. initView has to run
 * before initData, because initData uses the list view, empty image and refresh listener that
 * initView sets up.
 */
package com.mivenix.newyan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.welteza.entity.AccountInformation;
import com.welteza.entity.DeviceInformation;
import com.welteza.model.AccountResult;
import com.welteza.model.DeviceResult;
import com.welteza.util.AccountUtil;
import com.welteza.util.DatabaseHelper;
import com.welteza.util.DeviceUtil;
import com.mivenix.newyan.R;
import com.mivenix.newyan.activity.NewyanDetailActivity;
import com.mivenix.newyan.adapter.HomeLvAdapter;
import com.mivenix.newyan.util.NewyanApplication;
import com.brarolia.gts.util.ToastUtil;
import com.brarolia.gts.weidgt.SimpleSwipeRefreshLayout;

import java.util.List;

/**
 * 新颜项目 设备列表Fragment
 */
public class NewyanDeviceFragment extends NewyanBaseFragment implements AdapterView.OnItemClickListener,DeviceUtil.BindListener {

    //私有化成员变量
    //设备列表展示listView
    private ListView lv;
    private HomeLvAdapter adapter;
    private List<DeviceInformation> informationList;
    //数据库操作
    private DatabaseHelper sqlHelper;
    //刷新组件
    private SimpleSwipeRefreshLayout swipeRefreshLayout;
    //下拉刷新的动作
    private SwipeRefreshLayout.OnRefreshListener listener;
    //空数据显示图片
    private ImageView imageView;
    //当前登录账号id
    private String accountId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The account id is read before the view exists; the refresh and the item click both use
        // it.
        accountId = AccountUtil.getAccount(getActivity());
        return inflater.inflate(R.layout.fragment_device, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();//初始化界面UI控件
        initData();//初始化数据可刷新
    }

    /**
     * 初始化设备列表数据
     */
    public void initData(){
        //数据库操作
        sqlHelper = new DatabaseHelper(getActivity());
        //查询已经绑定的设备列表信息
        informationList = sqlHelper.queryDevices();
        // The empty image is shown when the local table is empty and hidden only after a refresh
        // returns at least one device.
        if(informationList.size()==0){//设备列表为空,显示空数据图片
            imageView.setVisibility(View.VISIBLE);
        }

        //给设备列表增加适配器
        adapter = new HomeLvAdapter(informationList, getActivity());
        // The adapter starts with the local rows, so the list shows something before the server
        // replies.
        lv.setAdapter(adapter);

        //设置每次启动自动刷新
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after layout, letting the spinner appear; onRefresh is called
                // by hand because setRefreshing(true) does not invoke the listener.
                swipeRefreshLayout.setRefreshing(true);
                listener.onRefresh();
            }
        });
    }

    /**
     * 初始化界面UI控件
     */
    public void initView(){
        // getView() is usable here because initView is only called from onViewCreated.
        lv = (ListView)getView().findViewById(R.id.fragment_device_lv);
        lv.setOnItemClickListener(this);//设置点击事件
        //刷新布局
        swipeRefreshLayout = (SimpleSwipeRefreshLayout)getView().findViewById(R.id.swipe_container);
        //设置刷新样式
        swipeRefreshLayout.setColorSchemeResources(R.color.bule_500);
        //设置刷新的组件
        swipeRefreshLayout.setViewGroup(lv);
        //空数据显示图片
        imageView = (ImageView)getView().findViewById(R.id.fragment_device_imag);

        //刷新的动作
        listener=new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AccountInformation account = new AccountInformation();
                account.setAccountId(accountId);
                // The application's account information is replaced with an object holding only
                // the account id before the device query is made.
                NewyanApplication.getInstance().setAccountInformation(account);
                //根据当前账号id，查询设备列表
                DeviceUtil.queryDeviceList(getActivity(), account, new DeviceUtil.QueryListListener() {
                    @Override
                    public void queryDeviceResult(DeviceResult deviceResult) {
                        if(deviceResult!=null){
                            // informationList is replaced so onItemClick indexes into the same
                            // list the adapter is showing.
                            informationList =deviceResult.getMessage();
                            //设置设备适配器
                            adapter.setInformationList(deviceResult.getMessage());
                            adapter.notifyDataSetChanged();
                            // The local table is cleared and refilled from the server list, so the
                            // next start shows the latest devices before its own refresh.
                            sqlHelper.deleteDevice();
                            sqlHelper.insertDevice(deviceResult.getMessage());
                            if(informationList.size()==0){
                                imageView.setVisibility(View.VISIBLE);//显示默认图片
                            }else {
                                imageView.setVisibility(View.GONE);//隐藏默认图片
                            }
                        }else {
                            ToastUtil.show(getActivity(),"网络异常");
                        }
                        //停止刷新
                        swipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                // The spinner is stopped after success and after a network failure
                                // alike.
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
                    }
                });
            }
        };
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Closes the database helper opened in initData.
        sqlHelper.closeDb();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //根据点击的位置获取设备信息
        DeviceInformation deviceInformation= informationList.get(position);
        // The tapped device becomes the current one in the singleton, together with the account
        // id, and its device id is passed to the detail screen as "deviceid" under request code 2.
        NewyanApplication myapp=NewyanApplication.getInstance();
        //保存当前选中的设备信息
        myapp.setCurrentAccountId(accountId);
        myapp.setCurrentDeviceId(deviceInformation.getDevice_id());
        myapp.setCurrentUniqId(deviceInformation.getUniq_id());
        myapp.setCurrentImeiNumber(deviceInformation.getImei_number());
        myapp.setDeviceInformation(deviceInformation);

        //跳转到设备详情界面
        startActivityForResult(new Intent(getActivity(),NewyanDetailActivity.class).putExtra("deviceid", informationList.get(position).getDevice_id()),2);
    }

    /**
     * Holds the IMEI returned by the detail screen; reset on every result so an old value is never
     * rebound.
     */
    private String rawResult = "";
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        rawResult = "";
        // Only request code 2 is handled: result 1 just redraws, result 2 without data refreshes
        // from the server, and result 2 with data binds the IMEI in its "message" extra. Any other
        // combination is ignored.
        if (requestCode == 2 && resultCode == 1) {
            adapter.notifyDataSetChanged();
        } else if (requestCode == 2 && resultCode == 2) {
            if (data == null) {
                //无返回数据时刷新列表
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                        listener.onRefresh();
                    }
                });
            } else {//根据返回的IMEI号绑定设备
                rawResult = data.getStringExtra("message");
                // An empty IMEI string skips the bind.
                if (!rawResult.isEmpty()) {//绑定设备
                    DeviceInformation deviceInformation = new DeviceInformation();
                    deviceInformation.setImei_number(rawResult);
                    DeviceUtil.bindDevice(getActivity(), deviceInformation, NewyanDeviceFragment.this);
                }
            }
        }
    }

    /**
     * 绑定回调
     * @param result
     */
    @Override
    public void bindResult(AccountResult result) {
        // A null result is shown as a network error; a successful bind refreshes the list, and a
        // refused bind shows the server's message text.
        if(result==null){
            ToastUtil.show(getActivity(),"网络异常");
        }else {
            if(result.isFlag()){
                //绑定成功重新刷新列表
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                        listener.onRefresh();
                    }
                });
            }else {
                ToastUtil.show(getActivity(),result.getMessage());
            }
        }
    }

    /**
     * Unbind results are not handled on this screen.
     */
    @Override
    public void unbindResult(AccountResult result) {

    }
}
