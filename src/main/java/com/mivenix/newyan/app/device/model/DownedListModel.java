/*
 * Holds a device name, a video name and an integer type; type is package-private, so only this
 * package can read it.
 */
package com.mivenix.newyan.app.device.model;

public class DownedListModel {
    public DownedListModel(String deviceName,String vedio,int type){
        this.diveceName = deviceName;
        this.vedioName = vedio;
        this.type = type;
    }

    public String diveceName;
    public String vedioName;
    int type;

}
