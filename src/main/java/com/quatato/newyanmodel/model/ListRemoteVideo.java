/*
 * Holds a wifi flag and a list of RemoteVideo entries; getData returns the stored list, which is
 * null if none was set.
 */
package com.quatato.newyanmodel.model;

import java.util.List;

public class ListRemoteVideo {
    /**
     * isWifi : true
     * data : [{"timeSlot":"2017-02-2316:25:12","videoList":[{"beginTime":"2017-02-2316:25:12","endTime":"2017-02-2316:26:21","length":100443993399399993,"type":0}]}]
     */

    boolean isWifi;
    List<RemoteVideo> data;

    public boolean isWifi() {
        return isWifi;
    }

    public List<RemoteVideo> getData() {
        return data;
    }


}
