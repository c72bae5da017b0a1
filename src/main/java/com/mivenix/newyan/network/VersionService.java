package com.mivenix.newyan.network;

import com.quatato.newyanmodel.model.ApkUpdateModel;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * APP APK版本检测服务
 */
public interface VersionService {

    /**
     * APK版本号
     */
    @GET(value = "version/last")
    Observable<ServiceResponse<ApkUpdateModel>> checkApkUpdate(@Query("pkg") String pkg);

    /**
     * APP异常错误日志收集
     * @param id 报错id
     * @param time 报错时间
     * @param content 报错内容
     * @param type  1：android 2:ios
     * @param pkg 手机型号
     * @param version 版本号
     */
    @POST(value = "log/report")
    Observable<ServiceResponse> crashCollection(@Query("id") String id,
                                                @Query("time") long time,
                                                @Query("content") String content,
                                                @Query("type") int type,
                                                @Query("pkg") String pkg,
                                                @Query("version") String version);
}
