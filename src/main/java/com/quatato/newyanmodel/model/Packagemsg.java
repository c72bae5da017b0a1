/*
 * Usage of one data package as total, used and allowance doubles plus a type label; allowance is
 * stored as given, not computed, though in the sample 5 - 1.64 = 3.36.
 */
package com.quatato.newyanmodel.model;

public class Packagemsg {
    /**
     * total : 5
     * used : 1.64
     * allowance : 3.36
     * ptype : 通用运营商
     */

    private double total;
    private double used;
    private double allowance;
    private String ptype;

    public double getTotal() {
        return total;
    }

    public double getUsed() {
        return used;
    }

    public double getAllowance() {
        return allowance;
    }

    public String getPtype() {
        return ptype;
    }
}
