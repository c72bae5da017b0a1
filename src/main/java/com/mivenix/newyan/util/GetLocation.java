/*
 * One-shot location lookup on the AMap SDK. getLocation starts a fresh low-power client that also
 * asks for the address. The first result goes to the listener, after which the client is stopped
 * and destroyed. Calling getLocation again starts a new lookup with a new client.
 */
package com.mivenix.newyan.util;

import android.content.Context;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class GetLocation implements AMapLocationListener {
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;
    public Handler mHandler = null;
    private Context context;
    GetLocationListner listner;

    public GetLocation(Context context, GetLocationListner listner) {
        this.context = context;
        this.listner = listner;
    }

    /**
     * 初始化定位
     *
     */
    public void getLocation() {
        //初始化client
        if (locationClient != null) {
            // A client still running is destroyed first, so only one client reports to this
            // listener at a time.
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(context);
        //设置定位监听
        locationClient.setLocationListener(this);
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving低功耗模式，Device_Sensors仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置是否返回地址信息（默认返回地址信息）
        locationOption.setNeedAddress(true);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    /**
     * 定位结果回调
     *
     * @param amapLocation 位置信息类
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {


        // The listener is called before teardown and must be non-null. The AMapLocation is passed
        // on as received, so checking any error status inside it is left to the listener.
        listner.getLocation(amapLocation);
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }


    }

    public interface GetLocationListner {
        void getLocation(AMapLocation loc);
    }
}
