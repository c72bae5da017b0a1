/*
 * Holds a SIM card's data-plan state: card type, purchase and upgrade flags, expiry flag and date,
 * current and next plan, and traffic figures as display strings. Most text fields start as "-" so
 * an unset value reads as a dash.
 */
package com.quatato.newyanmodel.model;

public class TrafficInfomation {

    /**
     * 0 省一级流量
     * 1国一级流量
     * 2省二级流量
     * 3 不足60M的单次性卡
     */
    private int simcardType;
    /**
     * Int flag that defaults to 0 when unset.
     */
    private int canPurchasePackage;
    /**
     * 1可升级 0 不可升级
     */
    private int canUpgradeTraffic;
    private String currentRatePlan = "-";
    /**
     * 1过期  0 未过期
     */
    private int overdue;

    /**
     * 36G
     */
    private String currentMonthTotalTraffic = "-";
    /**
     * 无
     */
    private String upgradedMonthlyTraffic = "-";
    /**
     * 14.9G
     */
    private String totalTraffic = "-";
    /**
     * 32.547
     */
    private String trafficRemaining = "-";
    /**
     * 11.45
     */
    private String trafficUsed = "-";
    private String expirationDate = "-";
    private String iccid = "-";
    /**
     * Starts empty, unlike the other text fields, which start as a dash.
     */
    private String nextRatePlan = "";

    public int getSimcardType() {
        return simcardType;
    }


    public String getCurrentMonthTotalTraffic() {
        return currentMonthTotalTraffic;
    }

    public String getCurrentRatePlan() {
        return currentRatePlan;
    }



    public int getCanPurchasePackage() {
        return canPurchasePackage;
    }

    public int getCanUpgradeTraffic() {
        return canUpgradeTraffic;
    }

    public int getOverdue() {
        return overdue;
    }

    public String getTrafficRemaining() {
        return trafficRemaining;
    }

    public String getTrafficUsed() {
        return trafficUsed;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getIccid() {
        return iccid;
    }

    /**
     * Field initializers run as part of this constructor, so each new instance starts with the
     * dash and empty defaults.
     */
    public TrafficInfomation(String iccid) {
    }

    /**
     * Prints every field, with strings in single quotes, so a fresh instance shows
     * currentRatePlan='-' and nextRatePlan=''.
     */
    @Override
    public String toString() {
        return "TrafficInfomation{" +
                "canPurchasePackage=" + canPurchasePackage +
                ", simcardType=" + simcardType +
                ", currentRatePlan='" + currentRatePlan + '\'' +
                ", canUpgradeTraffic=" + canUpgradeTraffic +
                ", overdue=" + overdue +
                ", currentMonthTotalTraffic='" + currentMonthTotalTraffic + '\'' +
                ", upgradedMonthlyTraffic='" + upgradedMonthlyTraffic + '\'' +
                ", totalTraffic='" + totalTraffic + '\'' +
                ", trafficRemaining='" + trafficRemaining + '\'' +
                ", trafficUsed='" + trafficUsed + '\'' +
                ", expirationDate='" + expirationDate + '\'' +
                ", iccid='" + iccid + '\'' +
                ", nextRatePlan='" + nextRatePlan + '\'' +
                '}';
    }

    public String getNextRatePlan() {
        return nextRatePlan;
    }
}
