/*
 * Turns each public call into a request on one of the Retrofit service interfaces, adding the
 * phone's IMEI and the stored account id where the endpoint takes them. Every call ends in
 * toSubscribe, which starts the request on the io scheduler and posts its result through a
 * Handler-backed scheduler, so callers get no return value and hold only their Subscriber. The
 * server services share one OkHttpClient and one Gson setup; MapService alone gets a second
 * Retrofit for its own base url. One instance is kept in NewYanApplication.MHTTPMETHODS, and
 * getInstance builds it there when the application has not.
 */
package com.mivenix.newyan.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quatato.newyanmodel.model.Account;
import com.quatato.newyanmodel.model.AccountCaptcha;
import com.quatato.newyanmodel.model.ChangePassword;
import com.quatato.newyanmodel.model.DeleteFenceModel;
import com.quatato.newyanmodel.model.DeleteModel;
import com.quatato.newyanmodel.model.DeleteTarckModel;
import com.quatato.newyanmodel.model.MessageModel;
import com.quatato.newyanmodel.model.UpdateNickModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.application.NewYanApplication;
import com.mivenix.newyan.model.AlarmConfModel;
import com.mivenix.newyan.model.FenceModel;
import com.mivenix.newyan.model.UploadImageModel;
import com.mivenix.newyan.tools.TelephonyFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 网络请求入口: one Retrofit client over the *Service interfaces. The server address is the
 * string resource server_base_url, the map endpoints use map_base_url. Requests run on the io
 * scheduler and are delivered to the subscriber on the main thread, because the callbacks show
 * dialogs and toasts.
 */
public class HttpMethods {
    /**
     * In seconds, and applied to connect, read and write alike, so each of those phases waits at
     * most 15 seconds.
     */
    private static final int DEFAULT_TIMEOUT = 15;
    /** Date format of the server, both for query values and for Date fields of the models. */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Every task is posted to a Handler on the main looper, which puts onNext, onError and
     * onCompleted on the UI thread; being static, one scheduler serves all instances.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // post queues the task behind pending main-thread work even when called from the main
            // thread, so delivery is never immediate.
            mHandler.post(command);
        }
    });

    private final Context mContext;
    /**
     * Each service proxy is made once in the constructor and reused by every call, so the base
     * urls are fixed for the life of the instance.
     */
    private final AccountService mAccountService;
    private final AlarmConfService mAlarmConfService;
    private final DeviceService mDeviceService;
    private final FenceService mFenceService;
    private final ManuaService mManuaService;
    private final MapService mMapService;
    private final MessageService mMessageService;
    private final RatePlanService mRatePlanService;
    private final TrackService mTrackService;
    private final VersionService mVersionService;

    public HttpMethods(Context context) {
        // Keeping the application context means the statically held instance keeps no Activity
        // alive; the fallback covers a context whose getApplicationContext returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // One client, with one connection pool and the timeouts below, is shared by both Retrofit
        // instances.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .hostnameVerifier(new NullHostNameVerifier())
                .build();
        // Retrofit requires the base url to end with a slash, so server_base_url must; otherwise
        // building fails here in the constructor.
        Retrofit retrofit = createRetrofit(client, mContext.getString(R.string.server_base_url));
        mAccountService = retrofit.create(AccountService.class);
        mAlarmConfService = retrofit.create(AlarmConfService.class);
        mDeviceService = retrofit.create(DeviceService.class);
        mFenceService = retrofit.create(FenceService.class);
        mManuaService = retrofit.create(ManuaService.class);
        mMessageService = retrofit.create(MessageService.class);
        mRatePlanService = retrofit.create(RatePlanService.class);
        mTrackService = retrofit.create(TrackService.class);
        mVersionService = retrofit.create(VersionService.class);
        // Same client and Gson setup, but the paths of MapService resolve against map_base_url
        // instead.
        mMapService = createRetrofit(client, mContext.getString(R.string.map_base_url)).create(MapService.class);
    }

    /**
     * The instance made by the application; made here from the application context when the
     * application has not made one.
     */
    public static HttpMethods getInstance() {
        // Lazily creates one from the application's sInstance only when the field is still null;
        // every later call returns that stored object.
        if (NewYanApplication.MHTTPMETHODS == null) {
            NewYanApplication.MHTTPMETHODS = new HttpMethods(NewYanApplication.sInstance);
        }
        return NewYanApplication.MHTTPMETHODS;
    }

    private static Retrofit createRetrofit(OkHttpClient client, String baseUrl) {
        // DBFlow base classes carry no data for the server, so their fields are left out.
        ExclusionStrategy skipDbFlow = new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // Any field declared in a com.raizlabs class, such as any inherited from
                // BaseModel, is dropped from request and response bodies, while the model's own
                // fields stay.
                return f.getDeclaringClass().getName().startsWith("com.raizlabs.");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                // Only fields are filtered; no class is ever skipped whole.
                return false;
            }
        };
        // Date fields in bodies are written and read with DATE_FORMAT rather than in Gson's
        // default form.
        Gson gson = new GsonBuilder()
                .setDateFormat(DATE_FORMAT)
                .setExclusionStrategies(skipDbFlow)
                .create();
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Raw types let service calls of any Observable type share this one path, and the annotation
     * covers the unchecked subscribe that results.
     */
    @SuppressWarnings("unchecked")
    private void toSubscribe(Observable observable, Subscriber subscriber) {
        // Nothing is sent until subscribe runs. The request starts on an io thread, and
        // unsubscribing also runs on io so the cancelled call is torn down off the main thread.
        // All callbacks arrive through MAIN_THREAD.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(MAIN_THREAD)
                .subscribe(subscriber);
    }

    private String getImei() {
        // Read on every call rather than cached, so each request carries what TelephonyFactory
        // returns at that moment.
        return TelephonyFactory.getIMEI(mContext);
    }

    private long getAccountId() {
        // Looked up on every call rather than kept here, so a change of the stored account applies
        // to the next request.
        return SubscriberCallBack.getAccountId(mContext);
    }

    private static String formatDate(Date date) {
        // Locale.US keeps the digits ASCII whatever the phone's language, a fresh formatter means
        // none is shared between threads, and a null date stays null rather than becoming text.
        return date == null ? null : new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    // ---------------------------------------------------------------- 账号

    public void accountLogin(Subscriber<ServiceResponse> subscriber, Account account) {
        // Only the IMEI goes with the credentials; no account id is sent.
        toSubscribe(mAccountService.login(account, getImei()), subscriber);
    }

    public void register(Subscriber<ServiceResponse> subscriber, Account account) {
        toSubscribe(mAccountService.register(account), subscriber);
    }

    public void password(Subscriber<ServiceResponse> subscriber, ChangePassword changePassword) {
        toSubscribe(mAccountService.password(changePassword, getImei(), getAccountId()), subscriber);
    }

    public void retrievePassword(Subscriber<ServiceResponse> subscriber, Account account) {
        toSubscribe(mAccountService.retrievePassword(account), subscriber);
    }

    public void getCaptchaCode(Subscriber<ServiceResponse> subscriber, AccountCaptcha accountCaptcha) {
        // Sends the phone number and the isRegister flag taken from AccountCaptcha, not the object
        // itself.
        toSubscribe(mAccountService.getCaptcha(accountCaptcha.getTel(), accountCaptcha.isRegister()), subscriber);
    }

    public void codeCheck(Subscriber<ServiceResponse> subscriber, Account account) {
        toSubscribe(mAccountService.checkCode(account), subscriber);
    }

    public void getAllDeviceRelation(Subscriber<ServiceResponse> subscriber) {
        toSubscribe(mAccountService.getAllDeviceRelation(getImei(), getAccountId()), subscriber);
    }

    /**
     * Same arguments as getAllDeviceRelation; the two differ only in the service method called.
     */
    public void getDeviceRelation(Subscriber<ServiceResponse> subscriber) {
        toSubscribe(mAccountService.getDeviceRelation(getImei(), getAccountId()), subscriber);
    }

    /**
     * This call and the three below send no IMEI or account id, only their own argument.
     */
    public void isActiveAndData(Subscriber<ServiceResponse> subscriber, String deviceId) {
        toSubscribe(mAccountService.isActiveAndData(deviceId), subscriber);
    }

    public void clickActive(Subscriber<ServiceResponse> subscriber, String deviceId) {
        toSubscribe(mAccountService.clickActive(deviceId), subscriber);
    }

    public void getPackageList(Subscriber<ServiceResponse> subscriber, String deviceId) {
        toSubscribe(mAccountService.getPackageList(deviceId), subscriber);
    }

    public void certificationMsg(Subscriber<ServiceResponse> subscriber, UploadImageModel uploadImageModel) {
        toSubscribe(mAccountService.certificationMsg(uploadImageModel), subscriber);
    }

    // ---------------------------------------------------------------- 设备

    public void bindDevice(Subscriber<ServiceResponse> subscriber, UpdateNickModel updateNickModel) {
        // bindDevice, modifyDeviceNickName and unBindDevice send the same UpdateNickModel body
        // with IMEI and account id; the action depends only on the service method.
        toSubscribe(mDeviceService.bindDevice(updateNickModel, getImei(), getAccountId()), subscriber);
    }

    public void modifyDeviceNickName(Subscriber<ServiceResponse> subscriber, UpdateNickModel updateNickModel) {
        toSubscribe(mDeviceService.modifyDeviceNickName(updateNickModel, getImei(), getAccountId()), subscriber);
    }

    public void unBindDevice(Subscriber<ServiceResponse> subscriber, UpdateNickModel updateNickModel) {
        toSubscribe(mDeviceService.unBindDevice(updateNickModel, getImei(), getAccountId()), subscriber);
    }

    public void sendMessage(Subscriber<ServiceResponse> subscriber, MessageModel messageModel) {
        // Goes through MessageService, not DeviceService.
        toSubscribe(mMessageService.sendMessage(messageModel, getImei(), getAccountId()), subscriber);
    }

    // ---------------------------------------------------------------- 报警设置

    public void getAlarmConf(Subscriber<ServiceResponse> subscriber, String deviceId) {
        toSubscribe(mAlarmConfService.getAlarmConf(deviceId, getImei(), getAccountId()), subscriber);
    }

    public void updateAlarmConf(Subscriber<ServiceResponse> subscriber, AlarmConfModel alarmConfModel) {
        toSubscribe(mAlarmConfService.updateAlarmConf(alarmConfModel, getImei(), getAccountId()), subscriber);
    }

    // ---------------------------------------------------------------- 围栏与报警

    public void getFences(Subscriber<ServiceResponse> subscriber, String deviceId) {
        toSubscribe(mFenceService.getFences(deviceId, getImei(), getAccountId()), subscriber);
    }

    public void createFence(Subscriber<ServiceResponse> subscriber, FenceModel fenceModel) {
        toSubscribe(mFenceService.createFence(fenceModel, getImei(), getAccountId()), subscriber);
    }

    public void updateFence(Subscriber<ServiceResponse> subscriber, FenceModel fenceModel) {
        toSubscribe(mFenceService.updateFence(fenceModel, getImei(), getAccountId()), subscriber);
    }

    public void deleteFence(Subscriber<ServiceResponse> subscriber, DeleteFenceModel deleteFenceModel) {
        toSubscribe(mFenceService.deleteFence(deleteFenceModel, getImei(), getAccountId()), subscriber);
    }

    public void shockAlarm(Subscriber<ServiceResponse> subscriber, String deviceId, int page) {
        // shockAlarm and fenceAlarm share one signature and differ only in the endpoint; page is
        // passed through unchanged.
        toSubscribe(mFenceService.shockAlarm(deviceId, getImei(), getAccountId(), page), subscriber);
    }

    public void fenceAlarm(Subscriber<ServiceResponse> subscriber, String deviceId, int page) {
        toSubscribe(mFenceService.fenceAlarm(deviceId, getImei(), getAccountId(), page), subscriber);
    }

    public void delete(Subscriber<ServiceResponse> subscriber, DeleteModel deleteModel) {
        // Here the IMEI and account id come before the body, as FenceService.delete orders its
        // parameters.
        toSubscribe(mFenceService.delete(getImei(), getAccountId(), deleteModel), subscriber);
    }

    // ---------------------------------------------------------------- 轨迹

    /**
     * isAdd is true for a first page. A further page passes the start time of the last track it
     * holds as endTime, so the bound is moved back one second to leave that track out.
     */
    public void getTrack(Subscriber<ServiceResponse> subscriber, String deviceId, int pageSize, Date startTime, Date endTime, boolean isAdd) {
        if (!isAdd && endTime != null) {
            // For example, if the last track held starts at 10:00:00, the next page ends at
            // 09:59:59, so that track is not returned a second time.
            endTime = new Date(endTime.getTime() - 1000);
        }
        // Both bounds go out as DATE_FORMAT text, or as null when the Date is null; pageSize is
        // passed through.
        toSubscribe(mTrackService.getTrack(deviceId, pageSize, formatDate(startTime), formatDate(endTime), getImei(), getAccountId()), subscriber);
    }

    public void deleteTrack(Subscriber<ServiceResponse> subscriber, DeleteTarckModel ids) {
        toSubscribe(mTrackService.deleteTrack(ids, getImei(), getAccountId()), subscriber);
    }

    public void getTrackEvent(Subscriber<ServiceResponse> subscriber, String id) {
        // id is the track id of a TrackModel, and the answer holds that trip's points.
        toSubscribe(mTrackService.getTrackEvent(id, getImei(), getAccountId()), subscriber);
    }

    // ---------------------------------------------------------------- 地图

    private String getMapKey() {
        // Read from resources on every call.
        return mContext.getString(R.string.map_api_key);
    }

    private static String getLanguage() {
        // Only the language code, with no country part, is sent.
        return Locale.getDefault().getLanguage();
    }

    public void getMapAddress(Subscriber<Object> subscriber, String latlng) {
        // Map answers arrive as Object rather than ServiceResponse, so callers must read their
        // structure themselves; latlng is sent exactly as the caller built it.
        toSubscribe(mMapService.getAddress(latlng, getMapKey(), getLanguage()), subscriber);
    }

    public void autoComplete(Subscriber<Object> subscriber, String input) {
        // The type filter is fixed to geocode for every query.
        toSubscribe(mMapService.autoComplete(input, "geocode", getMapKey(), getLanguage()), subscriber);
    }

    public void getPlaces(Subscriber<Object> subscriber, String placeId) {
        toSubscribe(mMapService.getPlaces(placeId, getMapKey(), getLanguage()), subscriber);
    }

    // ---------------------------------------------------------------- 说明书

    public void getAccountManual(Subscriber<ServiceResponse> subscriber) {
        toSubscribe(mManuaService.getAccountManual(getImei(), getAccountId()), subscriber);
    }

    // ---------------------------------------------------------------- 版本与日志

    public void checkApkUpdate(Subscriber<ServiceResponse> subscriber, String pkg) {
        // Sends only the package name, with no IMEI or account id.
        toSubscribe(mVersionService.checkApkUpdate(pkg), subscriber);
    }

    /**
     * type 1 marks an Android report.
     */
    public void crashCollection(Subscriber<ServiceResponse> subscriber, String model, long time, String content, String pkg, String version) {
        // All other values go through unchanged; no IMEI or account id is sent.
        toSubscribe(mVersionService.crashCollection(model, time, content, 1, pkg, version), subscriber);
    }

    // ---------------------------------------------------------------- 套餐与支付

    public void queryRatePlan(Subscriber<ServiceResponse> subscriber, String iccid) {
        // The plan, card and flow queries below all send the iccid with the IMEI and account id.
        toSubscribe(mRatePlanService.queryRatePlan(iccid, getImei(), getAccountId()), subscriber);
    }

    public void queryCardType(Subscriber<ServiceResponse> subscriber, String iccid) {
        toSubscribe(mRatePlanService.queryCardType(iccid, getImei(), getAccountId()), subscriber);
    }

    public void getOrderRatePlan(Subscriber<ServiceResponse> subscriber, String iccid) {
        toSubscribe(mRatePlanService.getOrderRatePlan(iccid, getImei(), getAccountId()), subscriber);
    }

    public void getUpgradeRatePlan(Subscriber<ServiceResponse> subscriber, String iccid) {
        toSubscribe(mRatePlanService.getUpgradeRatePlan(iccid, getImei(), getAccountId()), subscriber);
    }

    public void queryDeviceIccid(Subscriber<ServiceResponse> subscriber, String deviceId) {
        toSubscribe(mRatePlanService.queryDeviceIccid(deviceId, getImei(), getAccountId()), subscriber);
    }

    public void alipayOrder(Subscriber<ServiceResponse> subscriber, String deviceId, String iccid, int ratePlan, int operType) {
        toSubscribe(mRatePlanService.alipayOrder(deviceId, iccid, ratePlan, operType, getImei(), getAccountId()), subscriber);
    }

    /**
     * The Adas and Tele order calls send the account id but no IMEI, and Tele takes ratePlan as
     * text where the others take an int.
     */
    public void alipayOrderAdas(Subscriber<ServiceResponse> subscriber, String deviceId, int ratePlan) {
        toSubscribe(mRatePlanService.alipayOrderAdas(deviceId, ratePlan, getAccountId()), subscriber);
    }

    public void alipayOrderTele(Subscriber<ServiceResponse> subscriber, String deviceId, String iccid, String ratePlan) {
        toSubscribe(mRatePlanService.alipayOrderTele(deviceId, iccid, ratePlan, getAccountId()), subscriber);
    }

    /**
     * Sends the same arguments as alipayOrder to its own endpoint; operType is passed through
     * unchanged.
     */
    public void weChatOrder(Subscriber<ServiceResponse> subscriber, String deviceId, String iccid, int ratePlan, int operType) {
        toSubscribe(mRatePlanService.weChatOrder(deviceId, iccid, ratePlan, operType, getImei(), getAccountId()), subscriber);
    }

    public void weChatOrderAdas(Subscriber<ServiceResponse> subscriber, String deviceId, int ratePlan) {
        toSubscribe(mRatePlanService.weChatOrderAdas(deviceId, ratePlan, getAccountId()), subscriber);
    }

    public void weChatOrderTele(Subscriber<ServiceResponse> subscriber, String deviceId, String iccid, String ratePlan) {
        toSubscribe(mRatePlanService.weChatOrderTele(deviceId, iccid, ratePlan, getAccountId()), subscriber);
    }

    /**
     * tradeNo is passed as given along with the IMEI and account id.
     */
    public void appNotification(Subscriber<ServiceResponse> subscriber, String tradeNo) {
        toSubscribe(mRatePlanService.appNotification(tradeNo, getImei(), getAccountId()), subscriber);
    }

    /**
     * type and serviceType are boxed Integer, so either may be null, while pageNum and pageSize
     * are always sent as numbers.
     */
    public void orderList(Subscriber<ServiceResponse> subscriber, Integer type, Integer serviceType, int pageNum, int pageSize, String ratePlanName) {
        toSubscribe(mRatePlanService.orderList(type, serviceType, pageNum, pageSize, ratePlanName, getImei(), getAccountId()), subscriber);
    }

    public void getInfoFlow(Subscriber<ServiceResponse> subscriber, String iccid) {
        toSubscribe(mRatePlanService.getInfoFlow(iccid, getImei(), getAccountId()), subscriber);
    }

    /**
     * iccids is one string; nothing here splits or joins several ids.
     */
    public void cancelCardTest(Subscriber<ServiceResponse> subscriber, String iccids) {
        toSubscribe(mRatePlanService.cancelCardTest(iccids, getImei(), getAccountId()), subscriber);
    }

    public void getTelCombo(Subscriber<ServiceResponse> subscriber, String iccid) {
        toSubscribe(mRatePlanService.getTelCombo(iccid, getImei(), getAccountId()), subscriber);
    }

    public void getVcode(Subscriber<ServiceResponse> subscriber, String cardno, String mobile) {
        toSubscribe(mRatePlanService.getVcode(cardno, mobile, getImei(), getAccountId()), subscriber);
    }

    /**
     * Takes the same cardno and mobile as getVcode, plus the vcode.
     */
    public void cardSetReal(Subscriber<ServiceResponse> subscriber, String cardno, String mobile, String vcode) {
        toSubscribe(mRatePlanService.cardSetReal(cardno, mobile, vcode, getImei(), getAccountId()), subscriber);
    }
}
