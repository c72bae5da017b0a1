package com.mivenix.newyan.network;

import com.quatato.newyanmodel.model.BindReceiver;
import com.quatato.newyanmodel.model.UpdateNickModel;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 设备服务
 */
public interface DeviceService {

    /**
     * 绑定设备
     */
    @POST(value = "accountDeviceRelation")
    Observable<ServiceResponse<BindReceiver>> bindDevice(@Body UpdateNickModel updateNickModel, @Query("imei") String imei, @Query("accountId") long accountId);

    /**
     * 修改设备名称
     */
    @PUT(value = "accountDeviceRelation")
    Observable<ServiceResponse> modifyDeviceNickName(@Body UpdateNickModel updateNickModel, @Query("imei") String imei, @Query("accountId") long accountId);

    /**
     * 解绑设备
     */
    @POST(value = "deleteAccountDeviceRelation")
    Observable<ServiceResponse> unBindDevice(@Body UpdateNickModel updateNickModel, @Query("imei") String imei, @Query("accountId") long accountId);
}
