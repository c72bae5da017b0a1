/*
 * Holds three string arrays, device, alarm and order, each returned as stored, so callers share
 * and can change them.
 */
package com.quatato.newyanmodel.model;

public class SettingModel {

    /**
     * order : ["Pass4","Pass5","Pass12","Pass6","Pass7","Pass8","Pass9","Pass10","Pass11","Pass13","Pass14"]
     */

    String[] device;
    String[] alarm;
    String[] order;

    public String[] getDevice() {
        return device;
    }

    public String[] getAlarm() {
        return alarm;
    }

    public String[] getOrder() {
        return order;
    }
}
