/*
 * Thin pass-throughs to the HttpMethods singleton for rate plans, SIM card data, payment orders
 * and card calls that take a card number and mobile. Each method forwards its arguments unchanged
 * and returns nothing, so results and errors arrive only through the ServiceResponse subscriber.
 * Most queries are keyed by an iccid string, and the payment order methods take a rate plan, as an
 * int for the plain and Adas variants and as a String for the Tele variants.
 */
package com.mivenix.newyan.util;

import com.mivenix.newyan.network.HttpMethods;
import com.mivenix.newyan.network.ServiceResponse;

import rx.Subscriber;

public class RatePlanUtil {

    public static void queryRatePlan(Subscriber<ServiceResponse> subscriber, String iccid) {
        HttpMethods.getInstance().queryRatePlan(subscriber,iccid);
    }
    public static void queryCardType(Subscriber<ServiceResponse> subscriber, String iccid) {
        HttpMethods.getInstance().queryCardType(subscriber,iccid);
    }
    public static void getOrderRatePlan(Subscriber<ServiceResponse> subscriber, String iccid) {
        HttpMethods.getInstance().getOrderRatePlan(subscriber,iccid);
    }

    public static void getUpgradeRatePlan(Subscriber<ServiceResponse> subscriber, String iccid) {
        HttpMethods.getInstance().getUpgradeRatePlan(subscriber,iccid);
    }

    public static void queryDeviceIccid(Subscriber<ServiceResponse> subscriber, String deviceid) {
        HttpMethods.getInstance().queryDeviceIccid(subscriber,deviceid);
    }

    /**
     * The Alipay and WeChat variants share parameter shapes: the plain one takes a device id, an
     * id, an int rate plan and an operation type, while Tele takes a device id, an iccid and a
     * String rate plan.
     */
    public static void alipayOrder(Subscriber<ServiceResponse> subscriber, String deviceId, String id, int ratePlan, int operType) {
        HttpMethods.getInstance().alipayOrder(subscriber,deviceId,id,ratePlan,operType);
    }

    /**
     * Unlike weChatOrderAdas, which takes a device id, this one takes an id together with the rate
     * plan.
     */
    public static void alipayOrderAdas(Subscriber<ServiceResponse> subscriber, String id, int ratePlan) {
        HttpMethods.getInstance().alipayOrderAdas(subscriber,id,ratePlan);
    }

    public static void alipayOrderTele(Subscriber<ServiceResponse> subscriber, String deviceId, String iccid, String ratePlan) {
        HttpMethods.getInstance().alipayOrderTele(subscriber,deviceId,iccid,ratePlan);
    }

    public static void weChatOrder(Subscriber<ServiceResponse> subscriber, String deviceId, String id, int ratePlan, int operType) {
        HttpMethods.getInstance().weChatOrder(subscriber,deviceId,id,ratePlan,operType);
    }

    public static void weChatOrderAdas(Subscriber<ServiceResponse> subscriber, String deviceId, int ratePlan) {
        HttpMethods.getInstance().weChatOrderAdas(subscriber,deviceId,ratePlan);
    }

    public static void weChatOrderTele(Subscriber<ServiceResponse> subscriber, String deviceId, String iccid, String ratePlan) {
        HttpMethods.getInstance().weChatOrderTele(subscriber,deviceId,iccid,ratePlan);
    }

    /**
     * Takes a trade number string and forwards it unchanged.
     */
    public static void appNotification(Subscriber<ServiceResponse> subscriber, String trade_no) {
        HttpMethods.getInstance().appNotification(subscriber,trade_no);
    }

    /**
     * type and serviceType are boxed Integers passed on as given, null included; pageNum and
     * pageSize are forwarded without range checks.
     */
    public static void orderList(Subscriber<ServiceResponse> subscriber, Integer type, Integer serviceType, int pageNum, int pageSize, String ratePlanName) {
        HttpMethods.getInstance().orderList(subscriber,type,serviceType,pageNum,pageSize,ratePlanName);
    }

    public static void getInfoFlow(Subscriber<ServiceResponse> subscriber, String iccid) {
        HttpMethods.getInstance().getInfoFlow(subscriber,iccid);
    }
    public static void cancelCardTest(Subscriber<ServiceResponse> subscriber, String iccid) {
        HttpMethods.getInstance().cancelCardTest(subscriber,iccid);
    }
    public static void getTelCombo(Subscriber<ServiceResponse> subscriber,String iccid)
    {
        HttpMethods.getInstance().getTelCombo(subscriber,iccid);
    }
    /**
     * getVcode and cardSetReal both take a card number and mobile; cardSetReal also takes the
     * vcode string.
     */
    public static void getVcode(Subscriber<ServiceResponse> subscriber,String cardno,String mobile)
    {
        HttpMethods.getInstance().getVcode(subscriber,cardno,mobile);
    }
    public static void cardSetReal(Subscriber<ServiceResponse> subscriber,String cardno,String mobile,String vcode)
    {
        HttpMethods.getInstance().cardSetReal(subscriber,cardno,mobile,vcode);
    }
}
