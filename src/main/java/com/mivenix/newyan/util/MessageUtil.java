/*
 * Forwards message sending and place lookups to the HttpMethods singleton, with results delivered
 * through each subscriber. sendMessage's subscriber gets a ServiceResponse, while autoComplete and
 * getPlaces hand back untyped Object results.
 */
package com.mivenix.newyan.util;

import com.quatato.newyanmodel.model.MessageModel;
import com.mivenix.newyan.network.HttpMethods;
import com.mivenix.newyan.network.ServiceResponse;

import rx.Subscriber;

public class MessageUtil {

    public static void sendMessage(Subscriber<ServiceResponse> subscriber, MessageModel messageModel) {
        HttpMethods.getInstance().sendMessage(subscriber,messageModel);
    }

    public static void autoComplete(Subscriber<Object> subscriber, String input) {
        HttpMethods.getInstance().autoComplete(subscriber,input);
    }

    public static void getPlaces(Subscriber<Object> subscriber, String placeid) {
        HttpMethods.getInstance().getPlaces(subscriber,placeid);
    }
}
