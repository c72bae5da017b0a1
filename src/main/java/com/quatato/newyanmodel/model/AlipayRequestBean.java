/*
 * Carries the fields of a payment order request, such as amount, subject, trade number, notify
 * address, signature and format settings, plus a result string. Only some fields have getters, and
 * result is the only field with a setter.
 */
package com.quatato.newyanmodel.model;

public class AlipayRequestBean {

    /**
     * total_amount : 0.3
     * timeout_express : 15m
     * subject : 车救星多功能行车辅助解码器
     * sign_type : RSA2
     * charset : utf-8
     * format : json
     * version : 1.0
     * service : mobile.securitypay.pay
     * show_url :
     */

    private float total_amount;
    private String body;
    private String trade_no;
    private String timeout_express;
    private String subject;
    private String sign_type;
    private String notify_url;
    private String charset;
    private String format;
    private String version;
    /**
     * Typed as Object, so any kind of value can be stored here; toString prints it through its own
     * toString, or as null.
     */
    private Object timestamp;
    private String sign;
    private String service;
    private String app_id;
    private Object show_url;
    private String seller_id;
    /**
     * Not included in toString, unlike every other field.
     */
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * String fields are wrapped in single quotes, while total_amount, timestamp and show_url are
     * printed bare, so an empty instance shows total_amount=0.0 and body='null'.
     */
    @Override
    public String toString() {
        return "AlipayRequestBean{" +
                "total_amount=" + total_amount +
                ", body='" + body + '\'' +
                ", trade_no='" + trade_no + '\'' +
                ", timeout_express='" + timeout_express + '\'' +
                ", subject='" + subject + '\'' +
                ", sign_type='" + sign_type + '\'' +
                ", notify_url='" + notify_url + '\'' +
                ", charset='" + charset + '\'' +
                ", format='" + format + '\'' +
                ", version='" + version + '\'' +
                ", timestamp=" + timestamp +
                ", sign='" + sign + '\'' +
                ", service='" + service + '\'' +
                ", app_id='" + app_id + '\'' +
                ", seller_id='" + seller_id + '\'' +
                ", show_url=" + show_url +
                '}';
    }

    public float getTotal_amount() {
        return total_amount;
    }

    public String getBody() {
        return body;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public String getSubject() {
        return subject;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getSign() {
        return sign;
    }

    public String getSeller_id() {
        return seller_id;
    }
}
