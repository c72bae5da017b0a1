/*
 * Describes whether an order can be placed and which rate plans are offered. Each plan in the
 * nested RatePlansBean carries price, id, data description and type, plus the flags isContinue,
 * canbuy, ishead and showType. Every plan field except canbuy has a setter, so callers can change
 * plans after loading.
 */
package com.quatato.newyanmodel.model;

import java.util.List;

public class DataBean {
    /**
     * canOrder : true
     * ratePlans : [{"description":"","expense":500,"id":1,"monthlyData":"1G,两年","type":1},{"description":"","expense":3000,"id":2,"monthlyData":"30G,一年","type":1},{"description":"","expense":10000,"id":3,"monthlyData":"120G,一年","type":1}]
     */

    private boolean canOrder;
    private List<RatePlansBean> ratePlans;

    /**
     * Named getCanOrder rather than isCanOrder; it returns false when the value was never set.
     */
    public boolean getCanOrder() {
        return canOrder;
    }

    /**
     * Returns the stored list itself, which is null when no plans were loaded.
     */
    public List<RatePlansBean> getRatePlans() {
        return ratePlans;
    }

    /**
     * Static nested class, so plans can be built on their own without an enclosing DataBean.
     */
    public static class RatePlansBean {
        /**
         * description :
         * expense : 500
         * id : 1
         * monthlyData : 1G,两年
         * type : 1
         */
        private boolean isContinue;
        private boolean canbuy;
        private boolean ishead;
        private String description;
        /**
         * A whole number; the sample prices 500, 3000 and 10000 fit in an int with no fraction.
         */
        private int expense;
        private int id;
        private String monthlyData;
        private int type;
        /**
         * Starts at 1 in every new instance until setShowType changes it, while the other fields
         * start at zero, false or null.
         */
        private int showType = 1;

        public boolean isContinue() {
            return isContinue;
        }

        /**
         * Writes the isContinue field; the setter drops the is prefix that the getter keeps.
         */
        public void setContinue(boolean aContinue) {
            isContinue = aContinue;
        }

        public boolean isCanbuy() {
            return canbuy;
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

        public void setType(int type) {
            this.type = type;
        }
    }
}
