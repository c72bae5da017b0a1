package com.mivenix.newyan.network;

import com.quatato.newyanmodel.model.Account;
import com.quatato.newyanmodel.model.AdasPkgList;
import com.quatato.newyanmodel.model.AdasQueryDate;
import com.quatato.newyanmodel.model.CertificationMsgResult;
import com.quatato.newyanmodel.model.ChangePassword;
import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.model.UploadImageModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 账号相关接口服务
 */
public interface AccountService {

    /**
     * 注册
     */
    @POST(value = "account/create")
    Observable<ServiceResponse> register(@Body Account account);

    /**
     * 登录模块
     * @param loginAccount 登录信息体
     * @param imei 用户唯一标识
     */
    @POST(value = "account/login")
    Observable<ServiceResponse<Account>> login(@Body Account loginAccount, @Query("imei") String imei);

    /**
     * 重置密码
     * @param changePassword 修改密码实体
     * @param imei 用户唯一标识
     * @param accountId 登录用户id
     */
    @POST(value = "account/password")
    Observable<ServiceResponse> password(@Body ChangePassword changePassword, @Query("imei") String imei, @Query("accountId") long accountId);

    /**
     * 找回密码
     * @param account 账号信息体
     */
    @POST(value = "account/forgotPassword")
    Observable<ServiceResponse> retrievePassword(@Body Account account);

    /**
     * 获取手机验证码
     * @param tel 手机信息
     * @param isRegister 注册或找回密码
     */
    @GET(value = "account/captcha")
    Observable<ServiceResponse> getCaptcha(@Query("tel") String tel, @Query("isRegister") boolean isRegister);

    /**
     * 校验手机验证码
     * @param account 账号信息体(包含手机号码)
     */
    @POST(value = "account/captchaCheck")
    Observable<ServiceResponse> checkCode(@Body Account account);

    /**
     * 获取设备的绑定类型和用户名
     */
    @GET(value = "accountDeviceRelation")
    Observable<ServiceResponse<List<DeviceModel>>> getDeviceRelation(@Query("imei") String imei, @Query("accountId") long accountId);

    /**
     * 获取当前用户下所有的设备和绑定类型及名字
     */
    @GET(value = "accountAllDeviceRelation")
    Observable<ServiceResponse<List<DeviceModel>>> getAllDeviceRelation(@Query("imei") String imei, @Query("accountId") long accountId);

    /**
     * 查询激活
     */
    @GET(value = "adas/query")
    Observable<ServiceResponse<AdasQueryDate>> isActiveAndData(@Query("deviceId") String deviceId);

    /**
     * 查询套餐
     */
    @GET(value = "adas/ratePlan")
    Observable<ServiceResponse<ArrayList<AdasPkgList>>> getPackageList(@Query("deviceId") String deviceId);

    /**
     * 点击激活
     */
    @GET(value = "adas/startService")
    Observable<ServiceResponse> clickActive(@Query("deviceId") String deviceId);

    /**
     * 提交实名认证
     */
    @POST(value = "smsApi/realName")
    Observable<ServiceResponse<CertificationMsgResult>> certificationMsg(@Body UploadImageModel imageUploadModel);
}
