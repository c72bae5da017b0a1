/*
 * Wraps an HttpMethods and forwards every call to it, passing the subscriber and request model
 * unchanged, so results and errors reach the subscriber exactly as HttpMethods delivers them.
 * getInstance decides which HttpMethods sits underneath: a cached wrapper stored on
 * LpNewYanApplication, or a fresh one around the shared HttpMethods. Some names differ from their
 * targets. accountLoginLpad calls accountLogin, and checkLpApkUpdate calls checkApkUpdate.
 */
package com.mivenix.newyan.app.network;

import android.content.Context;

import com.quatato.newyanmodel.model.Account;
import com.quatato.newyanmodel.model.AccountCaptcha;
import com.quatato.newyanmodel.model.ChangePassword;
import com.quatato.newyanmodel.model.UpdateNickModel;
import com.mivenix.newyan.application.LpNewYanApplication;
import com.mivenix.newyan.network.HttpMethods;
import com.mivenix.newyan.network.ServiceResponse;

import rx.Subscriber;

/**
 * 网络请求入口 of the Lp flavour. It talks to the same server (string resource server_base_url)
 * through the same services, so each call goes through an HttpMethods of its own.
 */
public class LpHttpMethods {
    private final HttpMethods mHttpMethods;

    public LpHttpMethods(Context context) {
        // Builds its own HttpMethods for the given context instead of using the shared one.
        mHttpMethods = new HttpMethods(context);
    }

    /**
     * Used only by getInstance to wrap an existing HttpMethods without building a new one.
     */
    private LpHttpMethods(HttpMethods httpMethods) {
        mHttpMethods = httpMethods;
    }

    /**
     * The instance made by LpNewYanApplication; when that application did not run, the calls go
     * through the running application's HttpMethods (its context holds the login).
     */
    public static LpHttpMethods getInstance() {
        // When there is no LpNewYanApplication instance, every call returns a new wrapper around
        // HttpMethods.getInstance(), and none of them is cached.
        if (LpNewYanApplication.MNEWYANAPPLICATION == null) {
            return new LpHttpMethods(HttpMethods.getInstance());
        }
        // The wrapper is created on the first call and stored in the application's static field.
        // Every later call returns that same object.
        if (LpNewYanApplication.MHTTPMETHODS == null) {
            // The application itself serves as the Context for the wrapper's own HttpMethods.
            LpNewYanApplication.MHTTPMETHODS = new LpHttpMethods(LpNewYanApplication.MNEWYANAPPLICATION);
        }
        return LpNewYanApplication.MHTTPMETHODS;
    }

    public void accountLogin(Subscriber<ServiceResponse> subscriber, Account account) {
        mHttpMethods.accountLogin(subscriber, account);
    }

    /**
     * The pad login uses the same login endpoint.
     */
    public void accountLoginLpad(Subscriber<ServiceResponse> subscriber, Account account) {
        // Has exactly the same effect as accountLogin; both send the Account to the same
        // HttpMethods call.
        mHttpMethods.accountLogin(subscriber, account);
    }

    public void register(Subscriber<ServiceResponse> subscriber, Account account) {
        mHttpMethods.register(subscriber, account);
    }

    public void password(Subscriber<ServiceResponse> subscriber, ChangePassword changePassword) {
        mHttpMethods.password(subscriber, changePassword);
    }

    public void retrievePassword(Subscriber<ServiceResponse> subscriber, Account account) {
        mHttpMethods.retrievePassword(subscriber, account);
    }

    public void codeCheck(Subscriber<ServiceResponse> subscriber, Account account) {
        mHttpMethods.codeCheck(subscriber, account);
    }

    public void getCaptchaCode(Subscriber<ServiceResponse> subscriber, AccountCaptcha accountCaptcha) {
        mHttpMethods.getCaptchaCode(subscriber, accountCaptcha);
    }

    public void getDeviceRelation(Subscriber<ServiceResponse> subscriber) {
        mHttpMethods.getDeviceRelation(subscriber);
    }

    public void bindDevice(Subscriber<ServiceResponse> subscriber, UpdateNickModel updateNickModel) {
        mHttpMethods.bindDevice(subscriber, updateNickModel);
    }

    public void modifyDeviceNickName(Subscriber<ServiceResponse> subscriber, UpdateNickModel updateNickModel) {
        mHttpMethods.modifyDeviceNickName(subscriber, updateNickModel);
    }

    public void unBindDevice(Subscriber<ServiceResponse> subscriber, UpdateNickModel updateNickModel) {
        mHttpMethods.unBindDevice(subscriber, updateNickModel);
    }

    public void checkLpApkUpdate(Subscriber<ServiceResponse> subscriber, String pkg) {
        // Forwards pkg unchanged to checkApkUpdate, so the server checks whichever package name
        // the caller gives.
        mHttpMethods.checkApkUpdate(subscriber, pkg);
    }

    /**
     * All five fields pass through in the same order, with time as the caller's long value.
     */
    public void crashCollection(Subscriber<ServiceResponse> subscriber, String model, long time, String content, String pkg, String version) {
        mHttpMethods.crashCollection(subscriber, model, time, content, pkg, version);
    }
}
