package com.mivenix.newyan.network;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Map服务
 */
public interface MapService {
    /**
     * 文本框输入提示
     */
    @GET(value = "place/autocomplete/json")
    Observable<Object> autoComplete(@Query("input") String input, @Query("types") String types, @Query("key") String apiKey, @Query("language") String language);

    /**
     * place详细信息
     */
    @GET(value = "place/details/json")
    Observable<Object> getPlaces(@Query("placeid") String placeId, @Query("key") String apiKey, @Query("language") String language);

    /**
     * 经纬度查详细地址
     */
    @GET(value = "geocode/json")
    Observable<Object> getAddress(@Query("latlng") String latlng, @Query("key") String apiKey, @Query("language") String language);
}
