/*
 * Static pass-throughs to the HttpMethods singleton for a device's geofences: listing, creating,
 * updating and deleting them. It also covers paged lists of shock and fence alarms and a generic
 * delete. No method returns a value; each response reaches the caller only through the subscriber
 * passed in.
 */
package com.mivenix.newyan.util;

import com.quatato.newyanmodel.model.DeleteFenceModel;
import com.quatato.newyanmodel.model.DeleteModel;
import com.mivenix.newyan.model.FenceModel;
import com.mivenix.newyan.network.HttpMethods;
import com.mivenix.newyan.network.ServiceResponse;

import rx.Subscriber;

public class FenceUtil {


    public static void getFences(Subscriber<ServiceResponse> subscriber, String deviceId) {
        HttpMethods.getInstance().getFences(subscriber, deviceId);
    }


    public static void deleteFence(Subscriber<ServiceResponse> subscriber, DeleteFenceModel deleteFenceModel) {
        HttpMethods.getInstance().deleteFence(subscriber, deleteFenceModel);
    }


    public static void createFence(Subscriber<ServiceResponse> subscriber, FenceModel fenceModel) {
        HttpMethods.getInstance().createFence(subscriber, fenceModel);
    }

    public static void updateFence(Subscriber<ServiceResponse> subscriber, FenceModel fenceModel) {
        HttpMethods.getInstance().updateFence(subscriber, fenceModel);
    }

    public static void shockAlarm(Subscriber<ServiceResponse> subscriber, String deviceId, int page) {
        // The page number is forwarded as given, with no range check here; fenceAlarm does the
        // same.
        HttpMethods.getInstance().shockAlarm(subscriber, deviceId, page);
    }

    public static void fenceAlarm(Subscriber<ServiceResponse> subscriber, String deviceId, int page) {
        HttpMethods.getInstance().fenceAlarm(subscriber, deviceId, page);
    }

    public static void delete(Subscriber<ServiceResponse> subscriber, DeleteModel deleteModel) {
        HttpMethods.getInstance().delete(subscriber, deleteModel);

    }
}
