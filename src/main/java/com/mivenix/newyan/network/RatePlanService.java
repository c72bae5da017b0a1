/*
 * Declares the Retrofit calls for data plans, SIM cards, order history and payment orders; each
 * returns an rx Observable of ServiceResponse with a per-method data type. Every argument is sent
 * as a URL query parameter, even on the POST calls, since none carries a body. Most calls send the
 * phone imei and accountId, but the smsApi and adas payment-order calls omit imei. orderList takes
 * type and serviceType as Integer, and Retrofit leaves a null query value out of the URL, so
 * either filter can be dropped. ratePlan is an int on the ratePlan and adas payment calls but a
 * String on the smsApi ones.
 */
package com.mivenix.newyan.network;

import com.quatato.newyanmodel.model.AlipayRequestBean;
import com.quatato.newyanmodel.model.CardSetRealModel;
import com.quatato.newyanmodel.model.DataBean;
import com.quatato.newyanmodel.model.FlowInfoModel;
import com.quatato.newyanmodel.model.TeleModel;
import com.quatato.newyanmodel.model.TradeRecordList;
import com.quatato.newyanmodel.model.TrafficInfomation;
import com.quatato.newyanmodel.model.WeChatRequestBean;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 套餐服务
 */
public interface RatePlanService {

    /**
     * 电信设备查询轨迹流量
     */
    @GET(value = "ratePlan/queryRatePlan")
    Observable<ServiceResponse<TrafficInfomation>> queryRatePlan(@Query("iccid") String iccid, @Query("imei") String imei, @Query("accountId") long accountId);

    /**
     * 订单列表
     */
    @GET(value = "payment/orderList")
    Observable<ServiceResponse<TradeRecordList>> orderList(@Query("type") Integer type,
                                                           @Query("serviceType") Integer serviceType,
                                                           @Query("pageNum") int pageNum,
                                                           @Query("pageSize") int pageSize,
                                                           @Query("ratePlanName") String ratePlanName,
                                                           @Query("imei") String imei,
                                                           @Query("accountId") long accountId);

    /**
     * 后台获取套餐
     */
    @GET(value = "ratePlan/getOrderRatePlan")
    Observable<ServiceResponse<DataBean>> getOrderRatePlan(@Query("iccid") String iccid, @Query("imei") String imei, @Query("accountId") long accountId);

    /**
     * 后台获取流量变更列表
     */
    @GET(value = "ratePlan/getUpgradeRatePlan")
    Observable<ServiceResponse<List<DataBean.RatePlansBean>>> getUpgradeRatePlan(@Query("iccid") String iccid, @Query("imei") String imei, @Query("accountId") long accountId);

    /**
     * 后台轮询，支付成功回调
     * @param trade_no 订单号
     */
    @GET(value = "ratePlan/appNotification")
    Observable<ServiceResponse> appNotification(@Query("trade_no") String trade_no, @Query("imei") String imei, @Query("accountId") long accountId);

    /**
     * 支付宝请求
     * @param deviceId   设备imei
     * @param iccid      iccid
     * @param ratePlan   套餐类型
     * @param operType   操作类型
     * @param imei       手机imei
     * @param accountId  登录id
     */
    @GET(value = "ratePlan/alipayOrder")
    Observable<ServiceResponse<AlipayRequestBean>> alipayOrder(@Query("deviceId") String deviceId,
                                                               @Query("iccid") String iccid,
                                                               @Query("ratePlan") int ratePlan,
                                                               @Query("operType") int operType,
                                                               @Query("imei") String imei,
                                                               @Query("accountId") long accountId);

    /**
     * 微信请求
     * @param deviceId   设备imei
     * @param iccid      iccid
     * @param ratePlan   套餐类型
     * @param operType   操作类型
     * @param imei       手机imei
     * @param accountId  登录id
     */
    @GET(value = "ratePlan/weChatOrder")
    Observable<ServiceResponse<WeChatRequestBean>> weChatOrder(@Query("deviceId") String deviceId,
                                                               @Query("iccid") String iccid,
                                                               @Query("ratePlan") int ratePlan,
                                                               @Query("operType") int operType,
                                                               @Query("imei") String imei,
                                                               @Query("accountId") long accountId);

    /**
     * 查询设备ICCID
     * @param imei      手机imei
     * @param accountId 登录id
     */
    @GET(value = "ratePlan/queryDeviceIccid")
    Observable<ServiceResponse<String>> queryDeviceIccid(@Query("deviceId") String deviceId,
                                                         @Query("imei") String imei,
                                                         @Query("accountId") long accountId);

    /**
     * 电信查询套餐
     * @param iccid      iccid
     * @param imei       手机imei
     * @param accountId  登录id
     */
    @POST(value = "smsApi/ratePlan")
    Observable<ServiceResponse<List<TeleModel>>> getTelCombo(@Query("iccid") String iccid,
                                                             @Query("imei") String imei,
                                                             @Query("accountId") long accountId);

    /**
     * 支付宝支付请求
     * @param deviceId  设备imei
     * @param iccid     iccid
     * @param ratePlan  套餐类型
     * @param accountId 登录id
     */
    @GET(value = "smsApi/alipayOrder")
    Observable<ServiceResponse<AlipayRequestBean>> alipayOrderTele(@Query("deviceId") String deviceId,
                                                                   @Query("iccid") String iccid,
                                                                   @Query("ratePlan") String ratePlan,
                                                                   @Query("accountId") long accountId);

    /**
     * 微信支付请求
     * @param deviceId  设备imei
     * @param iccid     iccid
     * @param ratePlan  套餐类型
     * @param accountId 登录id
     */
    @GET(value = "smsApi/weChatOrder")
    Observable<ServiceResponse<WeChatRequestBean>> weChatOrderTele(@Query("deviceId") String deviceId,
                                                                   @Query("iccid") String iccid,
                                                                   @Query("ratePlan") String ratePlan,
                                                                   @Query("accountId") long accountId);

    /**
     * Posts the iccid, imei and accountId as query parameters with no body, and yields a
     * FlowInfoModel, the same data type that cancelCardTest returns.
     */
    @POST(value = "smsApi/query")
    Observable<ServiceResponse<FlowInfoModel>> getInfoFlow(@Query("iccid") String iccid,
                                                           @Query("imei") String imei,
                                                           @Query("accountId") long accountId);

    /**
     * 关闭测试期
     * @param iccids     iccid
     * @param imei       手机imei
     * @param accountId  登录id
     */
    @POST(value = "smsApi/cancelCardTest")
    Observable<ServiceResponse<FlowInfoModel>> cancelCardTest(@Query("iccids") String iccids,
                                                              @Query("imei") String imei,
                                                              @Query("accountId") long accountId);

    /**
     * 手机获取验证码
     * @param cardno 物联网卡号
     * @param mobile 手机号码
     * @param imei   手机imei
     * @param accountId  登录id
     */
    @GET(value = "smsApi/getvcode")
    Observable<ServiceResponse<CardSetRealModel>> getVcode(@Query("cardno") String cardno,
                                                           @Query("mobile") String mobile,
                                                           @Query("imei") String imei,
                                                           @Query("accountId") long accountId);


    /**
     * 提交实名认证
     * @param cardno 物联网卡号
     * @param mobile 手机号码
     * @param vcode  认证码
     * @param imei   手机imei
     * @param accountId  登录id
     */
    @GET(value = "smsApi/cardsetreal")
    Observable<ServiceResponse<CardSetRealModel>> cardSetReal(@Query("cardno") String cardno,
                                                              @Query("mobile") String mobile,
                                                              @Query("vcode") String vcode,
                                                              @Query("imei") String imei,
                                                              @Query("accountId") long accountId);


    /**
     * 处理开卡、问题
     * int 返回 1是开卡、2是问题设备
     * @param iccid  物联网卡号
     * @param imei   手机imei
     * @param accountId  登录id
     */
    @GET(value = "simcard/checkType")
    Observable<ServiceResponse<Integer>> queryCardType(@Query("iccid") String iccid,
                                                       @Query("imei") String imei,
                                                       @Query("accountId") long accountId);

    /**
     * 物联网微信支付
     */
    @GET(value = "adas/weChatOrder")
    Observable<ServiceResponse<WeChatRequestBean>> weChatOrderAdas(@Query("deviceId") String deviceId,
                                                                   @Query("ratePlan") int ratePlan,
                                                                   @Query("accountId") long accountId);
    /**
     * 物联网支付宝支付
     */
    @GET(value = "adas/alipayOrder")
    Observable<ServiceResponse<AlipayRequestBean>> alipayOrderAdas(@Query("deviceId") String deviceId,
                                                                   @Query("ratePlan") int ratePlan,
                                                                   @Query("accountId") long accountId);
}
