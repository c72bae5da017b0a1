/*
 * Checks for an app update by package name through one of two network singletons, HttpMethods or
 * LpHttpMethods, each reporting a ServiceResponse to the subscriber.
 */
package com.mivenix.newyan.util;

import com.mivenix.newyan.app.network.LpHttpMethods;
import com.mivenix.newyan.network.HttpMethods;
import com.mivenix.newyan.network.ServiceResponse;

import rx.Subscriber;

public class VersionUtil {

    public static void checkApkUpdate(Subscriber<ServiceResponse> subscriber, String packageName) {
        HttpMethods.getInstance().checkApkUpdate(subscriber, packageName);
    }

    public static void checkLpApkUpdate(Subscriber<ServiceResponse> subscriber, String packageName) {
        LpHttpMethods.getInstance().checkLpApkUpdate(subscriber, packageName);
    }
}
