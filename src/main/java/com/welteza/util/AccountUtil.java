/*
 * Keeps the signed-in account's id, password, "remember" flags and last login outcome in the
 * private "account" preferences file, and wraps five server calls in background tasks. Each
 * network method casts the Activity's application to MyApplication to get its MivenixCloudServer,
 * runs one blocking call in doInBackground, then hands the AccountResult to a listener on the main
 * thread in onPostExecute. register and loginIn take no credentials as arguments: they read the id
 * and password saved by setAccount and setPwdAccount, so those setters must run first. loginIn is
 * the only network method that writes back to the preferences file.
 */
package com.welteza.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.welteza.entity.AccountInformation;
import com.welteza.model.AccountResult;
import com.welteza.server.MivenixCloudServer;
import com.brarolia.gts.util.MyApplication;

public class AccountUtil {
    /**
     * The keys below name entries in the single PREFERENCE_NAME file, and remove accepts any of
     * them.
     */
    public static final String KEY_ACCOUNT = "key_account";
    public static final String PWD_ACCOUNT ="pwd_account";
    public static final String PREFERENCE_NAME = "account";
    /**
     * Values stored under KEY_ACCOUNT_LOGIN_STATUS; getLoginStatus returns -1 when nothing was
     * ever stored, which matches none of them.
     */
    public static final int ACCOUNT_STATUS_LOGINING = 1;
    public static final int ACCOUNT_STATUS_LOGIN_SUCCESSED = 2;
    public static final int ACCOUNT_STATUS_LOGIN_FAILED = 3;
    private static final String KEY_ACCOUNT_LOGIN_STATUS = "key_account_login_status";
    public static final String KEY_ACCOUNT_STATUS = "key_account_status";
    public static final String SAVE_ACCOUNT = "save_accout";
    public static final String SAVE_PWD = "save_pwd";

    /**
     * Holds whichever preferences instance the last accessor fetched; every method fetches it
     * again before use, so no call order depends on this field.
     */
    private static SharedPreferences sp = null;

    private AccountUtil(){

    }

    /**
     * Returns "" when no account has been saved; a null context throws IllegalArgumentException
     * before any lookup.
     */
    public static String getAccount(Context context) {
        if(context == null) {
            throw new IllegalArgumentException();
        }
        sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_ACCOUNT, "");
    }

    /**
     * Null or "" accounts throw IllegalArgumentException; apply updates the in-memory value at
     * once and writes to disk in the background, so a following getAccount already sees the new
     * value.
     */
    public static void setAccount(Context context, String account){
        if(context == null || TextUtils.isEmpty(account)) {
            throw new IllegalArgumentException();
        }
        sp = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        sp.edit().putString(KEY_ACCOUNT, account).apply();
    }

    public static String getPwdAccount(Context context){
        if(context == null) {
            throw new IllegalArgumentException();
        }
        sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getString(PWD_ACCOUNT, "");
    }

    /**
     * Unlike setAccount, only the context is checked, so an empty password string is accepted and
     * stored.
     */
    public static void setPwdAccount(Context context, String account){
        if(context == null) {
            throw new IllegalArgumentException();
        }
        sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(PWD_ACCOUNT,account).apply();
    }

    /**
     * This and the other flag accessors have no null check, so a null context fails with
     * NullPointerException rather than IllegalArgumentException.
     */
    public static void setSaveAccount(Context context, boolean account){
        sp = context.getSharedPreferences(PREFERENCE_NAME, context.MODE_PRIVATE);
        sp.edit().putBoolean(SAVE_ACCOUNT, account).apply();
    }

    public static void setSavePwd(Context context, boolean account){
        sp = context.getSharedPreferences(PREFERENCE_NAME, context.MODE_PRIVATE);
        sp.edit().putBoolean(SAVE_PWD, account).apply();
    }

    public static boolean getSaveAccount(Context context){
        sp = context.getSharedPreferences(PREFERENCE_NAME, context.MODE_PRIVATE);
        return sp.getBoolean(SAVE_ACCOUNT, true);//默认保存账号为true
    }

    public static boolean getSavePwd(Context context){
        sp = context.getSharedPreferences(PREFERENCE_NAME, context.MODE_PRIVATE);
        return sp.getBoolean(SAVE_PWD, false);//默认保存密码为false
    }
    /**
     * Uses a fresh preferences handle instead of the shared field; -1 means no status has been
     * stored yet.
     */
    public static int getLoginStatus(Context context){
        return context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE).getInt(KEY_ACCOUNT_LOGIN_STATUS, -1);
    }

    public static void setLoginStatus(Context context, int status){
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(KEY_ACCOUNT_LOGIN_STATUS, status).apply();
    }
    /**
     *获取数据
     */
    public static AccountInformation loadAccountInfo(Context context){
        // Either field is "" when nothing was saved; loginIn and getAccountInfo send this object
        // to the server as built here.
        AccountInformation information = new AccountInformation();
        information.setAccountId(context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE).getString(KEY_ACCOUNT, ""));
        information.setPassword(context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE).getString(PWD_ACCOUNT, ""));
        return information;
    }

    /**
     * 验证账户名的合法性，判断是否重复。
     */
    public static void verify(final Activity context, final String account, final RegisterListener listener) {
        // Throws ClassCastException if the application class is not MyApplication; the server
        // lookup runs on the calling thread, and only the call itself runs in the background.
        MyApplication app = (MyApplication)context.getApplication();
        final MivenixCloudServer server = app.getMivenixCloudServer();
        new AsyncTask<Void, Void, AccountResult>() {
            @Override
            protected AccountResult doInBackground(Void... params) {
                // Uses the account passed in by the caller, not the one saved in preferences.
                AccountResult result = server.verifyAccount(account);
                return result;
            }

            @Override
            protected void onPostExecute(AccountResult accountResult) {
                super.onPostExecute(accountResult);
                // Runs on the main thread, so the listener may touch views; with a null listener
                // the result, which may itself be null, is dropped.
                if (listener != null) {
                    listener.onVerifyResult(accountResult);
                }
            }
        }.execute();
    }

    /**
     * 创建帐号
     */
    public static void register(final Activity context, final RegisterListener listener, final String checkCode) {
        MyApplication app = (MyApplication)context.getApplication();
        final MivenixCloudServer server = app.getMivenixCloudServer();
        new AsyncTask<Void, Void, AccountResult>() {
            @Override
            protected AccountResult doInBackground(Void... params) {
                // Credentials are read from the preferences file when the task runs, not taken as
                // arguments; with nothing saved, both are "".
                String accountId = context.getSharedPreferences(
                        PREFERENCE_NAME, Context.MODE_PRIVATE).
                        getString(KEY_ACCOUNT, "");
                String password = context.getSharedPreferences(
                        PREFERENCE_NAME, Context.MODE_PRIVATE).
                        getString(PWD_ACCOUNT, "");
                AccountResult result = server.registerAccount(accountId, password, checkCode);
                return result;
            }

            @Override
            protected void onPostExecute(AccountResult accountResult) {
                super.onPostExecute(accountResult);
                if (listener != null) {
                    listener.onRegisterResult(accountResult);
                }
            }
        }.execute();
    }

    /**
     * 用户登陆
     */
    public static void loginIn(final Activity context, final LoginListener listener) {
        MyApplication app = (MyApplication)context.getApplication();
        final MivenixCloudServer server = app.getMivenixCloudServer();
        new AsyncTask<Void, Void, AccountResult>() {
            @Override
            protected AccountResult doInBackground(Void... voids) {
                // Sends the same saved id and password that register reads.
                AccountInformation accountInformation = loadAccountInfo(context);
                AccountResult accountResult = server.loginAccount(accountInformation);
                return accountResult;
            }

            @Override
            protected void onPostExecute(AccountResult accountResult) {
                super.onPostExecute(accountResult);
                // The listener runs before the status is written, so calling getLoginStatus inside
                // onLoginResult still returns the previous value, e.g. -1 on a first login.
                if (null != listener) {
                    listener.onLoginResult(accountResult);
                }
                // A null result counts as a failure; a successful result stores
                // ACCOUNT_STATUS_LOGIN_SUCCESSED.
                if(accountResult != null && accountResult.isFlag()){
                    setLoginStatus(context, ACCOUNT_STATUS_LOGIN_SUCCESSED);
                } else {
                    setLoginStatus(context, ACCOUNT_STATUS_LOGIN_FAILED);
                }
            }
        }.execute();
    }

    /**
     * 获取请求验证码
     */
    public static void checkCode(final Activity context, final String account, final RegisterListener listener) {
        MyApplication app = (MyApplication)context.getApplication();
        final MivenixCloudServer server = app.getMivenixCloudServer();
        new AsyncTask<Void, Void, AccountResult>() {
            @Override
            protected AccountResult doInBackground(Void... params) {
                // Uses the account argument, not the saved one; the result reaches the caller
                // through onCheckCodeResult.
                AccountResult result = server.getCheckCode(account);
                return result;
            }

            @Override
            protected void onPostExecute(AccountResult accountResult) {
                super.onPostExecute(accountResult);
                if (listener != null) {
                    listener.onCheckCodeResult(accountResult);
                }
            }
        }.execute();
    }

    /**
     * 重置密码
     */
    public static void resetPassword(final Activity context, final AccountInformation information, final RegisterListener listener, final String checkCode) {
        MyApplication app = (MyApplication)context.getApplication();
        final MivenixCloudServer server = app.getMivenixCloudServer();
        new AsyncTask<Void, Void, AccountResult>() {
            @Override
            protected AccountResult doInBackground(Void... params) {
                // Unlike register, the id and password come from the information argument rather
                // than the preferences file.
                AccountResult result = server.resetAccountPassword(information, checkCode);
                return result;
            }

            @Override
            protected void onPostExecute(AccountResult accountResult) {
                super.onPostExecute(accountResult);
                if (listener != null) {
                    listener.onResetPwdResult(accountResult);
                }
            }
        }.execute();
    }

    /**
     * 获取帐号信息
     */
    public static void getAccountInfo(final Activity context) {
        // Takes no listener, so the server's result never leaves the background task.
        MyApplication app = (MyApplication)context.getApplication();
        final MivenixCloudServer server = app.getMivenixCloudServer();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                AccountInformation information = loadAccountInfo(context);
                AccountResult result = server.getAccountInfo(information);
                // A null result from the server is skipped.
                if (result != null && result.isFlag()) {
                }

                return null;
            }
        }.execute();
    }

    /**
     * Deletes one entry by key from the account file, e.g. remove(ctx, PWD_ACCOUNT) makes
     * getPwdAccount return "" again.
     */
    public static void remove(Context context, String key) {
        sp = context.getSharedPreferences(PREFERENCE_NAME, context.MODE_PRIVATE);
        sp.edit().remove(key).apply();
    }

    /**
     * Each async method calls exactly one of these: verify, checkCode, register and resetPassword
     * map in that order to the four callbacks.
     */
    public interface RegisterListener {
        void onVerifyResult(AccountResult result);
        void onCheckCodeResult(AccountResult result);
        void onRegisterResult(AccountResult result);
        void onResetPwdResult(AccountResult result);
    }

    /**
     * loginIn calls onLoginResult only.
     */
    public interface LoginListener {
        void onLogining(String status);

        void onLoginResult(AccountResult result);
    }
}
