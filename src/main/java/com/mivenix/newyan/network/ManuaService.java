package com.mivenix.newyan.network;

import com.mivenix.newyan.model.InstructionModel;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 说明书接口
 */
public interface ManuaService {

    /**
     * 获取说明书
     */
    @GET("manual/getAccountManual")
    Observable<ServiceResponse<List<InstructionModel>>> getAccountManual(@Query("imei") String imei, @Query("accountId") long accountId);

}
