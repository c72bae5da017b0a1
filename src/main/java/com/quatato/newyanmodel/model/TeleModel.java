/*
 * Describes a data package offer: code, name, description, a price and a settlement price as
 * doubles, and an isCheck flag. Only isCheck can change after loading, through setCheck; every
 * other value is read-only.
 */
package com.quatato.newyanmodel.model;

public class TeleModel {
    private String packagecode;
    private String packagename;
    private double price;
    private double settlementprice;
    private String describe;
    private boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public double getPrice() {
        return price;
    }

    public String getPackagecode() {
        return packagecode;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getDescribe() {
        return describe;
    }

    public double getSettlementprice() {
        return settlementprice;
    }
}
