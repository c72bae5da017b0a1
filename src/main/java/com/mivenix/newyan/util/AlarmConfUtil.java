/*
 * Two static pass-throughs that fetch or update a device's alarm configuration through the
 * HttpMethods singleton; results reach the caller only through the given subscriber.
 */
package com.mivenix.newyan.util;

import com.mivenix.newyan.model.AlarmConfModel;
import com.mivenix.newyan.network.HttpMethods;
import com.mivenix.newyan.network.ServiceResponse;

import rx.Subscriber;

public class AlarmConfUtil {

    public static void getAlarmConf(Subscriber<ServiceResponse> subscriber, String deviceId) {
        HttpMethods.getInstance().getAlarmConf(subscriber, deviceId);
    }

    public static void updateAlarmConf(Subscriber<ServiceResponse> subscriber, AlarmConfModel alarmConfModel) {
        HttpMethods.getInstance().updateAlarmConf(subscriber, alarmConfModel);
    }


}
