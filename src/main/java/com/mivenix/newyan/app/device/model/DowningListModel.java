/*
 * Same shape as DownedListModel: the names go into the public diveceName and vedioName, while type
 * stays package-private.
 */
package com.mivenix.newyan.app.device.model;

/**
 * 录像下载多表的实体对象
 */
public class DowningListModel {
    public DowningListModel(String deviceName,String vedio,int type){
        this.diveceName = deviceName;
        this.vedioName = vedio;
        this.type = type;
    }

    public String diveceName;
    public String vedioName;
    int type;
}
