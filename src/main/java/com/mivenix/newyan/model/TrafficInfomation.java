/*
 * Holds one SIM card's traffic figures, plan names and status flags, mostly as strings. Most
 * string fields start as "-", so a value that was never set still shows a dash. nextRatePlan
 * starts empty instead, and the int flags start at 0. No value is parsed or computed here: getters
 * return what the setters stored, and toString writes out every field.
 */
package com.mivenix.newyan.model;

public class TrafficInfomation {

    /**
     * 可购买套餐流量 0/1判断
     */
    private int canPurchasePackage;

    /**
     * simcardType has no initializer, so it reads 0 until setSimcardType is called; no constants
     * for its values appear here.
     */
    private int simcardType;

    /**
     * 当前套餐
     */
    private String currentRatePlan = "-";

    /**
     * 已升次流量
     */
    private int canUpgradeTraffic;

    /**
     * 是否过期 0/1判断
     */
    private int overdue;

    /**
     * 月度总流量
     */
    private String currentMonthTotalTraffic = "-";

    /**
     * 升级方式流量包
     */
    private String upgradedMonthlyTraffic = "-";
    /**
     * 总共使用流量 = trafficRemaining + trafficUsed
     */
    private String totalTraffic = "-";
    /**
     * 余下流量 “M”是单位
     */
    private String trafficRemaining = "-";
    /**
     * 已经使用流量 “M”是单位
     */
    private String trafficUsed = "-";
    /**
     * 到期时间
     */
    private String expirationDate = "-";

    /**
     * iccid starts as "-" and is changed only through setIccid.
     */
    private String iccid = "-";

    /**
     * nextRatePlan is the one string field that starts as an empty string instead of "-", so an
     * unset value prints as empty text.
     */
    private String nextRatePlan = "";

    public TrafficInfomation(String iccid) {
    }

    public int getSimcardType() {
        return simcardType;
    }

    public void setSimcardType(int simcardType) {
        this.simcardType = simcardType;
    }

    public String getUpgradedMonthlyTraffic() {
        return upgradedMonthlyTraffic;
    }

    public void setUpgradedMonthlyTraffic(String upgradedMonthlyTraffic) {
        this.upgradedMonthlyTraffic = upgradedMonthlyTraffic;
    }

    public String getCurrentMonthTotalTraffic() {
        return currentMonthTotalTraffic;
    }

    public void setCurrentMonthTotalTraffic(String currentMonthTotalTraffic) {
        this.currentMonthTotalTraffic = currentMonthTotalTraffic;
    }

    public String getCurrentRatePlan() {
        return currentRatePlan;
    }

    public void setCurrentRatePlan(String currentRatePlan) {
        this.currentRatePlan = currentRatePlan;
    }

    public int getCanPurchasePackage() {
        return canPurchasePackage;
    }

    public void setCanPurchasePackage(int canPurchasePackage) {
        this.canPurchasePackage = canPurchasePackage;
    }

    public int getCanUpgradeTraffic() {
        return canUpgradeTraffic;
    }

    public void setCanUpgradeTraffic(int canUpgradeTraffic) {
        this.canUpgradeTraffic = canUpgradeTraffic;
    }

    public int getOverdue() {
        return overdue;
    }

    public void setOverdue(int overdue) {
        this.overdue = overdue;
    }

    /**
     * totalTraffic is stored exactly as given. The sum described on its field is neither computed
     * nor checked here, so callers must keep it consistent with trafficRemaining and trafficUsed.
     */
    public String getTotalTraffic() {
        return totalTraffic;
    }

    public void setTotalTraffic(String totalTraffic) {
        this.totalTraffic = totalTraffic;
    }

    /**
     * Remaining and used traffic are kept as strings, so this class does no arithmetic or unit
     * conversion on them.
     */
    public String getTrafficRemaining() {
        return trafficRemaining;
    }

    public void setTrafficRemaining(String trafficRemaining) {
        this.trafficRemaining = trafficRemaining;
    }

    public String getTrafficUsed() {
        return trafficUsed;
    }

    public void setTrafficUsed(String trafficUsed) {
        this.trafficUsed = trafficUsed;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, wrapping string values in single quotes and
        // leaving ints bare, for example overdue=0 and iccid='-'.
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

    /**
     * Setting nextRatePlan to null makes toString print nextRatePlan='null'.
     */
    public void setNextRatePlan(String nextRatePlan) {
        this.nextRatePlan = nextRatePlan;
    }
}
