/*
 * One payment record: trade number, device name, plan name, creation and update times as strings,
 * and an integer expense and trade status. It is Serializable and has getters only.
 */
package com.quatato.newyanmodel.model;

import java.io.Serializable;

public class TradeRecord implements Serializable{
    String tradeNo;
    String deviceName;
    int expense;
    String ratePlanName;
    String createTime;
    String lastUpdateTime;
    int tradeStatus;

    public String getCreateTime() {
        return createTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getExpense() {
        return expense;
    }

    public String getRatePlanName() {
        return ratePlanName;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public int getTradeStatus() {
        return tradeStatus;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }
}
