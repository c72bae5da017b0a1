/*
 * Holds the signing fields of a payment response, appid, partnerid, prepayid, noncestr, package,
 * timestamp and sign, plus body, amount, trade number and an iccid. Every value is a string, and
 * only iccid has a setter.
 */
package com.quatato.newyanmodel.model;

import com.google.gson.annotations.SerializedName;

public class WeChatRequestBean {
    String iccid;

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    /**
     * package : Sign=WXPay
     * timestamp : 1484734937
     * total_amount : 0.3
     */

    String appid;
    String body;
    String noncestr;
    /**
     * Gson maps the JSON key "package" to this field, because package is a reserved word and
     * cannot be a Java field name.
     */
    @SerializedName("package")
    String packageValue;
    String partnerid;
    String prepayid;
    String sign;
    String timestamp;
    String total_amount;
    String trade_no;

    public String getAppid() {
        return appid;
    }

    public String getBody() {
        return body;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getTrade_no() {
        return trade_no;
    }
}
