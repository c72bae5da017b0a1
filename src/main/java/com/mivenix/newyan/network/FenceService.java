package com.mivenix.newyan.network;

import com.quatato.newyanmodel.model.AlarmModel;
import com.quatato.newyanmodel.model.DeleteFenceModel;
import com.quatato.newyanmodel.model.DeleteModel;
import com.mivenix.newyan.model.FenceModel;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 电子围栏服务
 */
public interface FenceService {
    /**
     * 创建围栏
     */
    @POST(value = "geozone/create")
    Observable<ServiceResponse> createFence(@Body FenceModel fenceRequestbean, @Query("imei") String imei, @Query("accountId") long accountId);

    /**
     * 修改围栏
     */
    @POST(value = "geozone/update")
    Observable<ServiceResponse<List<FenceModel>>> updateFence(@Body FenceModel fenceRequestbean, @Query("imei") String imei, @Query("accountId") long accountId);

    /**
     * 删除围栏
     */
    @POST(value = "geozone/delete")
    Observable<ServiceResponse> deleteFence(@Body DeleteFenceModel geozoneIdRequestbean, @Query("imei") String imei, @Query("accountId") long accountId);

    /**
     * 获取围栏
     */
    @GET(value = "geozone/getGeozone")
    Observable<ServiceResponse<List<FenceModel>>> getFences(@Query("deviceId") String deviceId, @Query("imei") String imei, @Query("accountId") long accountId);

    /**
     * 获取电子围栏报警
     */
    @GET(value = "alarm/fenceAlarm")
    Observable<ServiceResponse<List<AlarmModel>>> fenceAlarm(@Query("deviceId") String deviceId, @Query("imei") String imei, @Query("accountId") long accountId, @Query("page") int page);

    /**
     * 获取震动报警
     */
    @GET(value = "alarm/shockAlarm")
    Observable<ServiceResponse<List<AlarmModel>>> shockAlarm(@Query("deviceId") String deviceId, @Query("imei") String imei, @Query("accountId") long accountId, @Query("page") int page);

    /**
     * 删除具体的报警
     */
    @POST(value = "alarm/delete")
    Observable<ServiceResponse> delete(@Query("imei") String imei, @Query("accountId") long accountId, @Body DeleteModel alarmId);
}
