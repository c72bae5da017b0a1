/*
 * Login-related entry points for the Lp variant, routed through LpHttpMethods and
 * LSubscriberCallBack. It adds loginInLpad and codeCheck, and its startup check makes the same
 * guide, login or main choice with a 2-second timeout. The pending login subscriber lives in the
 * static mSubscriber field, which VailRunnable reads when it fires and then clears. A network
 * error during login leads to the login screen.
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
import com.mivenix.newyan.app.network.LSubscriberCallBack;
import com.mivenix.newyan.app.network.LpHttpMethods;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.network.ServiceResponse;
import com.mivenix.newyan.tools.LocalUtil;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.tools.WifiFactory;

import rx.Subscriber;

public class LpAccountUtil {
    /**
     * 登陆
     */
    public static void loginIn(Subscriber<ServiceResponse> subcriber, Account account) {
        LpHttpMethods.getInstance().accountLogin(subcriber, account);
    }

    public static void loginInLpad(Subscriber<ServiceResponse> subcriber, Account account) {
        // Takes the same Account model as loginIn but calls a separate LpHttpMethods endpoint;
        // vaildNeedLogin uses loginIn, not this.
        LpHttpMethods.getInstance().accountLoginLpad(subcriber, account);
    }

    /**
     * 注册
     *
     * @param subcriber
     * @param account
     */
    public static void register(Subscriber<ServiceResponse> subcriber, Account account) {
        LpHttpMethods.getInstance().register(subcriber, account);
    }

    /**
     * 修改密码
     *
     * @param subcriber
     * @param changePassword
     */
    public static void password(Subscriber<ServiceResponse> subcriber, ChangePassword changePassword) {
        LpHttpMethods.getInstance().password(subcriber, changePassword);
    }

    /**
     * 重置密码
     *
     * @param subcriber
     * @param account
     */
    public static void retrievePassword(Subscriber<ServiceResponse> subcriber, Account account) {
        LpHttpMethods.getInstance().retrievePassword(subcriber, account);
    }

    /**
     * 验证验证码
     *
     * @param subcriber
     * @param account
     */
    public static void codeCheck(Subscriber<ServiceResponse> subcriber, Account account) {
        // Sends the account data for captcha verification; the result reaches only the subscriber.
        LpHttpMethods.getInstance().codeCheck(subcriber, account);
    }

    /**
     * 获取验证码
     *
     * @param subcriber
     * @param accountCaptcha
     */
    public static void getCaptchaCode(Subscriber<ServiceResponse> subcriber, AccountCaptcha accountCaptcha) {
        LpHttpMethods.getInstance().getCaptchaCode(subcriber, accountCaptcha);
    }

    /**
     * 获取所有设备激活后的账号以及名称
     *
     * @param subcriber
     */
    public static void getDeviceRelation(Subscriber<ServiceResponse> subcriber) {
        LpHttpMethods.getInstance().getDeviceRelation(subcriber);
    }

    /**
     * Shared by every vaildNeedLogin call. A new call overwrites it, so a VailRunnable from an
     * earlier call unsubscribes whichever request is current when it fires.
     */
    static Subscriber mSubscriber;

    //显示引导页
    public static void vaildNeedGuid(Activity context, Class guidclass, final Class loginclass, final Class mainclass) {

        //是非属于本地环境
        if (LpLocalUtil.isLocal(context) && CacheOptFactory.needGuideShow(context)) {
            // LpLocalUtil.isLocal returns false, so this guide branch is not reached and
            // vaildNeedLogin always decides the screen.
            SimplifyFactory.startActivity(context, guidclass);
            context.finish();
        } else {
            vaildNeedLogin(context, loginclass, mainclass);
        }
    }

    //判断是否需要登录
    public static void vaildNeedLogin(Activity context, final Class loginclass, final Class mainclass) {
        final Account account = CacheOptFactory.getLoginInfo(context);
        if (account == null) {
            // Without a cached account the login screen opens at once.
            SimplifyFactory.startActivity(context, loginclass);
            context.finish();
        } else {
            //无网直接进入
            if (!WifiFactory.isHaveNet(context)) {
                // Offline with a cached account, the main screen opens without any login request.
                SimplifyFactory.startActivity(context, mainclass);
                context.finish();
            } else {
                // Language code 0 for a Chinese locale, 1 otherwise, matched against the cached
                // account's lang.
                String Language = LocalUtil.isZh(context) ? "0" : "1";
                final String s = Language;
                final Handler mHandler = new Handler();

                final Runnable mVailRunnable = new VailRunnable(context, loginclass);

                //登录请求2秒内未返回则跳转登录页
                mSubscriber = new LSubscriberCallBack(context, false) {
                    // Success cancels the timeout. A language mismatch, such as a cached lang of 1
                    // on a Chinese device where the code is "0", still sends the user to the login
                    // screen.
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

                    // A network error here ends at the login screen, whereas AccountUtil opens the
                    // main screen in this case.
                    @Override
                    public boolean isSelfDealNetError() {
                        mHandler.removeCallbacks(mVailRunnable);
                        SimplifyFactory.startActivity(context, loginclass);
                        context.finish();
                        return true;
                    }

                    @Override
                    public boolean isSelfDealError(int errorcode) {
                        mHandler.removeCallbacks(mVailRunnable);
                        SimplifyFactory.startActivity(context, loginclass);
                        context.finish();
                        return true;
                    }
                };
                loginIn(mSubscriber, account);
                // If no callback cancels it within 2000 ms, VailRunnable opens the login screen
                // and ends the request.
                mHandler.postDelayed(mVailRunnable, 2000);
            }
        }

    }

    /**
     * Timeout action: opens the login screen, finishes the activity, unsubscribes the current
     * shared subscriber if it is still active, and then sets the field to null.
     */
    static class VailRunnable implements Runnable {


        final Activity context;
        final Class loginclass;

        public VailRunnable(Activity context, Class loginclass) {
            super();
            this.context = context;
            this.loginclass = loginclass;
        }


        @Override
        public void run() {
            SimplifyFactory.startActivity(context, loginclass);
            context.finish();
            if (null != mSubscriber && !mSubscriber.isUnsubscribed()) {
                mSubscriber.unsubscribe();
            }
            mSubscriber = null;
        }
    }

    /**
     * A logout broadcast stops JPush push delivery through JPushInterface.stopPush.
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
