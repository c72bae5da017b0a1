/*
 * Holds a renewal flag and a list of rate plans, each plan a plain record of price, description,
 * boolean flags and two int codes. Nothing here checks or derives values: every getter returns
 * what the matching setter last stored. The plan list is returned as the stored reference, so a
 * caller that changes the returned list changes this object's state.
 */
package com.mivenix.newyan.model;

import java.util.List;

public class DataBean {
    private boolean canOrder;//当前是否可以续费套餐
    private List<RatePlansBean> ratePlans;

    public boolean getCanOrder() {
        return canOrder;
    }

    public void setCanOrder(boolean canOrder) {
        this.canOrder = canOrder;
    }

    public List<RatePlansBean> getRatePlans() {
        return ratePlans;
    }

    public void setRatePlans(List<RatePlansBean> ratePlans) {
        this.ratePlans = ratePlans;
    }

    /**
     * One plan entry; expense is counted in fen per its field comment, so a value of 1200 means
     * 12.00 in the main currency unit.
     */
    public static class RatePlansBean {

        private boolean canbuy;
        private String description;//描述信息
        private int expense;//费用，单位分
        private int id;
        private boolean isContinue;//是否续费
        private boolean ishead;
        /**
         * showType starts at 1 rather than 0, so a plan whose show type is never set reads as 1.
         */
        private int showType = 1;
        private String monthlyData;

        public boolean isContinue() {
            return isContinue;
        }

        public void setContinue(boolean aContinue) {
            isContinue = aContinue;
        }

        public boolean isCanbuy() {
            return canbuy;
        }

        public void setCanbuy(boolean canbuy) {
            this.canbuy = canbuy;
        }

        public boolean ishead() {
            return ishead;
        }

        public void setIshead(boolean ishead) {
            this.ishead = ishead;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getExpense() {
            return expense;
        }

        public void setExpense(int expense) {
            this.expense = expense;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public String getMonthlyData() {
            return monthlyData;
        }

        public void setMonthlyData(String monthlyData) {
            this.monthlyData = monthlyData;
        }

        public int getType() {
            return type;
        }

        private int type;

        public void setType(int type) {
            this.type = type;
        }

        /**
         * TYPE_1 and NTYPE both equal 0, and TYPE_2 and OTYPE both equal 1, so a bare int cannot
         * tell which of the two constant sets it was meant for.
         */
        public static final int TYPE_0 = 999;//数据超量取0值显示
        public static final int TYPE_1 = 0;//第一次套餐购买类型
        public static final int TYPE_2 = 1;//年付
        public static final int TYPE_3 = 2;//半年付

        public static final int NTYPE = 0;
        public static final int OTYPE = 1;
    }
}
