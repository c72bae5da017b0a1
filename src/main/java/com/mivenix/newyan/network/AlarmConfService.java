package com.mivenix.newyan.network;

import com.mivenix.newyan.model.AlarmConfModel;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 报警设置服务
 */
public interface AlarmConfService {

    /**
     * 获取报警设置信息
     */
    @GET(value = "alarmConf")
    Observable<ServiceResponse<List<AlarmConfModel>>> getAlarmConf(@Query("deviceId") String deviceId, @Query("imei") String imei, @Query("accountId") long accountId);

    /**
     * 修改报警设置
     */
    @PUT(value = "alarmConf")
    Observable<ServiceResponse> updateAlarmConf(@Body AlarmConfModel alarmConfModel, @Query("imei") String imei, @Query("accountId") long accountId);
}
