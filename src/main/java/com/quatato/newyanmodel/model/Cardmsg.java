/*
 * Card details as read-only values: an integer id status, an iccid string and a validity date
 * string.
 */
package com.quatato.newyanmodel.model;

public class Cardmsg {
    /**
     * idstatus : 1/ 2/ 3
     * validdate : 2018-08
     */

    private int idstatus;
    private String iccid;
    private String validdate;

    public String getIccid() {
        return iccid;
    }

    public String getValiddate() {
        return validdate;
    }

    public int getIdstatus() {
        return idstatus;
    }
}
