package com.mivenix.newyan.network;

import com.quatato.newyanmodel.model.DeleteTarckModel;
import com.mivenix.newyan.model.TrackEventModel;
import com.mivenix.newyan.model.TrackModel;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 轨迹服务
 */
public interface TrackService {

    /**
     * 获取轨迹事件列表
     */
    @GET(value = "track/trackEvent")
    Observable<ServiceResponse<List<TrackEventModel>>> getTrackEvent(@Query("id") String id, @Query("imei") String imei, @Query("accountId") long accountId);

    /**
     * 获取轨迹列表
     */
    @GET(value = "track/deviceTrack")
    Observable<ServiceResponse<List<TrackModel>>> getTrack(@Query("deviceId") String deviceId, @Query("pageSize") int pageSize, @Query("startTime") String startTime, @Query("endTime") String endTime, @Query("imei") String imei, @Query("accountId") long accountId);

    /**
     * 删除轨迹
     */
    @POST(value = "track/delete")
    Observable<ServiceResponse> deleteTrack(@Body DeleteTarckModel deleteID, @Query("imei") String imei, @Query("accountId") long accountId);
}
