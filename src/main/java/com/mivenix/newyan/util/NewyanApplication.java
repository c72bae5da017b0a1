/*
 * Holds process-wide state for the app. On start it initializes JPush, records the installed
 * version code and builds the cloud server client through MivenixServerFactory. Screens register
 * through addActivity so that exit can finish them all. The current account, device, unique id,
 * IMEI and configuration objects sit in plain fields that other code sets and reads.
 */
package com.mivenix.newyan.util;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;

import com.welteza.entity.AccountInformation;
import com.welteza.entity.DeviceInformation;
import com.welteza.server.MivenixCloudServer;
import com.welteza.serverImpl.MivenixCloudServerImpl;
import com.welteza.serverImpl.MivenixServerFactory;
import com.brarolia.gts.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class NewyanApplication extends Application {

    private MivenixCloudServer mMivenixCloudServer;
    /**
     * Filled from the package versionCode in onCreate; it stays 0 if the package lookup throws
     * NameNotFoundException.
     */
    public static int localVersion = 0;
    private static NewyanApplication instance;
    /**
     * When true, exit finishes the registered activities but skips Utils.killApp and the
     * garbage-collection request.
     */
    public boolean isupdata = false;
    public static String downloadDir = "gts/";
    /**
     * Entries are only ever appended, so clearAllActivity calls finish on every activity added
     * since start.
     */
    public List<Activity> activityList = new LinkedList<Activity>();
    private String currentAccountId;

    private String currentDeviceId;
    private String currentUniqId;
    private String currentImeiNumber;

    //配置服务器以及入网信息
    private DeviceInformation deviceInformation;
    //配置帐户信息
    private AccountInformation accountInformation;

    @Override
    public void onCreate() {
        super.onCreate();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        try {
            String pkName = this.getPackageName();
            PackageInfo info = this.getApplicationContext()
                    .getPackageManager().getPackageInfo(pkName, 0);
            localVersion = info.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        MivenixServerFactory factory = new MivenixServerFactory();
        // Built once per process start; setMivenixCloudServer can swap in another implementation
        // afterwards.
        mMivenixCloudServer = factory.createServer(MivenixCloudServerImpl.class);
    }

    public MivenixCloudServer getMivenixCloudServer(){
        return mMivenixCloudServer;
    }

    public void setMivenixCloudServer(MivenixCloudServer mivenixCloudServer) {
        this.mMivenixCloudServer = mivenixCloudServer;
    }


    /**
     * Builds an instance with new on the first call while the static field is null, then returns
     * that same object on later calls.
     */
    public static NewyanApplication getInstance() {
        if (null == instance) {
            instance = new NewyanApplication();
        }
        return instance;
    }

    public void addActivity(Activity act) {
        activityList.add(act);
    }
    /**
     * Activities are finished before the kill, so the kill and System.gc run only when isupdata is
     * false.
     */
    public void exit() {
        clearAllActivity();
        if (!isupdata) {
            Utils.killApp();
            System.gc();
        }
    }
    /**
     * Calls finish on each entry but leaves the list itself unchanged.
     */
    public void clearAllActivity() {
        for (Activity act : activityList) {
            act.finish();
        }
    }
    public static int getLocalVersion() {
        return localVersion;
    }

    public String getCurrentAccountId() {
        return currentAccountId;
    }

    public String getCurrentDeviceId() {
        return currentDeviceId;
    }
    public String getCurrentUniqId() {
        return currentUniqId;
    }

    public void setCurrentAccountId(String currentAccountId) {
        this.currentAccountId = currentAccountId;
    }

    public void setCurrentDeviceId(String currentDeviceId) {
        this.currentDeviceId = currentDeviceId;
    }

    public void setCurrentUniqId(String currentUniqId) {
        this.currentUniqId = currentUniqId;
    }

    public String getCurrentImeiNumber() {
        return currentImeiNumber;
    }

    public void setCurrentImeiNumber(String currentImeiNumber) {
        this.currentImeiNumber = currentImeiNumber;
    }

    public DeviceInformation getDeviceInformation() {
        return deviceInformation;
    }

    public void setDeviceInformation(DeviceInformation deviceInformation) {
        this.deviceInformation = deviceInformation;
    }

    public AccountInformation getAccountInformation() {
        return accountInformation;
    }

    public void setAccountInformation(AccountInformation accountInformation) {
        this.accountInformation = accountInformation;
    }
}
