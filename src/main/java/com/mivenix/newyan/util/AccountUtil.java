/*
 * Static entry points for account network calls and for the startup choice of which screen to
 * open. Most methods pass their subscriber and model straight to the HttpMethods singleton, and
 * results come back only through that subscriber. vaildNeedGuid and vaildNeedLogin choose among
 * the guide, login and main activities. They decide from cached login info, network state and a
 * login request that races a 2-second VailRunnable timeout. Whichever side runs first opens a
 * screen and finishes the calling activity.
 */
package com.mivenix.newyan.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.quatato.newyanmodel.model.Account;
import com.quatato.newyanmodel.model.AccountCaptcha;
import com.quatato.newyanmodel.model.ChangePassword;
import com.mivenix.newyan.app.account.activity.ENRegisterActivity;
import com.mivenix.newyan.app.account.activity.RegisterActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.model.UploadImageModel;
import com.mivenix.newyan.network.HttpMethods;
import com.mivenix.newyan.network.ServiceResponse;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.LocalUtil;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.tools.WifiFactory;

import rx.Subscriber;

public class AccountUtil {
    /**
     * 登陆
     */
    public static void loginIn(Subscriber<ServiceResponse> subcriber, Account account) {
        // Nothing is returned; the outcome reaches the subscriber. vaildNeedLogin uses this same
        // call to check the cached account against the server.
        HttpMethods.getInstance().accountLogin(subcriber, account);
    }

    /**
     * 注册
     *
     * @param subcriber
     * @param account
     */
    public static void register(Subscriber<ServiceResponse> subcriber, Account account) {
        HttpMethods.getInstance().register(subcriber, account);
    }

    /**
     * 修改密码
     *
     * @param subcriber
     * @param changePassword
     */
    public static void password(Subscriber<ServiceResponse> subcriber, ChangePassword changePassword) {
        HttpMethods.getInstance().password(subcriber, changePassword);
    }

    /**
     * 重置密码
     *
     * @param subcriber
     * @param account
     */
    public static void retrievePassword(Subscriber<ServiceResponse> subcriber, Account account) {
        HttpMethods.getInstance().retrievePassword(subcriber, account);
    }

/**
 * 获取验证码
 *
 * @param subcriber
 * @param accountCaptcha
 */
    public static void getCaptchaCode(Subscriber<ServiceResponse> subcriber, AccountCaptcha accountCaptcha) {
        HttpMethods.getInstance().getCaptchaCode(subcriber, accountCaptcha);
    }


    /**
     * 获取所有设备处于激活状态的账号以及名称
     *
     * @param subcriber
     */
    public static void getAllDeviceRelation(Subscriber<ServiceResponse> subcriber) {
        HttpMethods.getInstance().getAllDeviceRelation(subcriber);
    }

    /**
     * 获取所有设备激活后的账号以及名称
     *
     * @param subcriber
     */
    public static void getDeviceRelation(Subscriber<ServiceResponse> subcriber) {
        HttpMethods.getInstance().getDeviceRelation(subcriber);
    }
    /*
     * 是否激活后，可以返回流量信息

     */
    public static void isActiveAndData(Subscriber<ServiceResponse> subcriber,String acountId) {
        HttpMethods.getInstance().isActiveAndData(subcriber, acountId);
    }
    /**
     * 点击激活
     */

    public static void clickActive(Subscriber<ServiceResponse> subcriber,String acountId) {
        HttpMethods.getInstance().clickActive(subcriber, acountId);
    }

    /**
     * 激活流量包列表
     *
     * @param subcriber
     */
    public static void getPackageList(Subscriber<ServiceResponse> subcriber, String account_id) {
        HttpMethods.getInstance().getPackageList(subcriber, account_id);
    }

    /**
     * 上传用户信息(上传图片)
     *
     * @param callBack
     */
    public static void certificationMsg(SubscriberCallBack callBack, UploadImageModel uploadImageModel) {
        HttpMethods.getInstance().certificationMsg(callBack, uploadImageModel);
    }

    /**
     * 跳转到注册页面相关
     *
     * @param context
     * @return
     */
    public static Intent getRegisterIntent(Context context) {
        // A null context yields null instead of an Intent. The locale picks the Chinese or English
        // activity, and the isregister extra set to true marks the registration use of that
        // activity.
        return null == context ? null : (new Intent(context, LocalUtil.isZh(context) ? RegisterActivity.class
                : ENRegisterActivity.class)).putExtra("isregister", true);
    }

    /**
     * 跳转到修改密码页面
     *
     * @param context
     * @return
     */
    public static Intent getForgotPasswordIntent(Context context) {
        // The target is chosen exactly as in getRegisterIntent; only the isregister extra differs,
        // here false.
        return null == context ? null : (new Intent(context, LocalUtil.isZh(context) ? RegisterActivity.class
                : ENRegisterActivity.class)).putExtra("isregister", false);
    }


    public static boolean isLoginin() {
        return false;
    }


    //显示引导页
    public static void vaildNeedGuid(Activity context, Class guidclass, final Class loginclass, final Class mainclass) {

        //是非属于本地环境
        if (LocalUtil.isLocal(context) && CacheOptFactory.needGuideShow(context)) {
            // The guide opens only when LocalUtil reports the local environment and the cache says
            // the guide is still due. Finishing removes the caller from the back stack. In every
            // other case the login check decides the next screen.
            SimplifyFactory.startActivity(context, guidclass);
            context.finish();
        } else {
            vaildNeedLogin(context, loginclass, mainclass);
        }
    }

    //判断是否需要登录
    public static void vaildNeedLogin(Activity context, final Class loginclass, final Class mainclass) {
        // With no cached account there is no saved login, so the login screen opens at once and no
        // request is made.
        final Account account = CacheOptFactory.getLoginInfo(context);
        if (account == null) {
            SimplifyFactory.startActivity(context, loginclass);
            context.finish();
        } else {
            //无网直接进入
            if (!WifiFactory.isHaveNet(context)) {
                // Offline, the cached account is accepted as it is and the main screen opens
                // without contacting the server.
                SimplifyFactory.startActivity(context, mainclass);
                context.finish();
            } else {
                // Language code matched against the cached account's lang: 0 for a Chinese locale,
                // 1 otherwise.
                String Language = LocalUtil.isZh(context) ? "0" : "1";
                final String s = Language;
                final Handler mHandler = new Handler();

                // The subscriber does not exist yet, so null is passed here; setSubscriber fills
                // it in before the timer is posted.
                final VailRunnable mVailRunnable = new VailRunnable(context, null, loginclass);

                //登录请求2秒内未返回则跳转登录页
                SubscriberCallBack mSc = new SubscriberCallBack(context, false) {
                    // Success cancels the timeout, then compares languages. For example, a cached
                    // lang of 0 on an English device compares "0" with "1", so the login screen
                    // opens instead of the main one.
                    @Override
                    public void onRequestSusses(Object data) {
                        super.onRequestSusses(data);

                        mHandler.removeCallbacks(mVailRunnable);
                        if (!(account.getLang() + "").equals(s)) {
                            context.startActivity(new Intent(context, loginclass));
                            context.finish();
                        } else {
                            SimplifyFactory.startActivity(context, mainclass);
                            context.finish();
                        }
                    }

                    // A network failure during login cancels the timeout and still opens the main
                    // screen, matching the offline case.
                    @Override
                    public boolean isSelfDealNetError() {
                        mHandler.removeCallbacks(mVailRunnable);
                        SimplifyFactory.startActivity(context, mainclass);
                        context.finish();
                        return true;
                    }

                    // Any server error code cancels the timeout and sends the user to the login
                    // screen, whatever the code is.
                    @Override
                    public boolean isSelfDealError(int errorcode) {
                        mHandler.removeCallbacks(mVailRunnable);
                        SimplifyFactory.startActivity(context, loginclass);
                        context.finish();
                        return true;
                    }
                };
                // This must run before the timer is posted so that a timeout can unsubscribe this
                // request.
                mVailRunnable.setSubscriber(mSc);
                loginIn(mSc, account);
                // The timer is posted after the request starts. If no callback removes it within
                // 2000 ms, VailRunnable opens the login screen.
                mHandler.postDelayed(mVailRunnable, 2000);
            }
        }

    }

    /**
     * Timeout path of vaildNeedLogin: opens the login screen, finishes the activity, then
     * unsubscribes the pending login request if it is still active.
     */
    static class VailRunnable implements Runnable {

        Subscriber mSubscriber;
        final Activity context;
        final Class loginclass;

        public VailRunnable(Activity context, Subscriber mSubscriber,
                            Class loginclass) {
            super();
            this.context = context;
            this.mSubscriber = mSubscriber;
            this.loginclass = loginclass;
        }

        public void setSubscriber(Subscriber mSubscriber) {
            this.mSubscriber = mSubscriber;
        }

        @Override
        public void run() {
            SimplifyFactory.startActivity(context, loginclass);
            context.finish();
            if (null != mSubscriber && !mSubscriber.isUnsubscribed()) {
                mSubscriber.unsubscribe();
            }
        }
    }

    /**
     * A logout broadcast stops JPush push delivery for this app through JPushInterface.stopPush.
     */
    public static class AccountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mivenix.newyan.action.ACTION_LOGIN".equals(action)) {
            }
            if ("com.mivenix.newyan.action.ACTION_LOGOUT".equals(action)) {
                //请求登出
                JPushInterface.stopPush(context);
            }
        }
    }
}
