/*
 * Declares one Retrofit call that POSTs a MessageModel body to device/sendMessage, with imei and
 * accountId as query parameters.
 */
package com.mivenix.newyan.network;

import com.quatato.newyanmodel.model.MessageModel;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

// 消息服务
public interface MessageService {

    @POST(value = "device/sendMessage")
    Observable<ServiceResponse> sendMessage(@Body MessageModel requestbean, @Query("imei") String imei, @Query("accountId") long accountId);
}
