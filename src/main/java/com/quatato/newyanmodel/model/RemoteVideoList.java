/*
 * Pairs a time label with a list of RemoteVideo entries given at construction, and a selected flag
 * that can be set but not read.
 */
package com.quatato.newyanmodel.model;

import java.util.List;

public class RemoteVideoList {
    private boolean seleted;
    String time;

    List<RemoteVideo> list;

    public RemoteVideoList(String time, List<RemoteVideo> list) {
        this.list = list;
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public List<RemoteVideo> getList() {
        return list;
    }

    public void setSeleted(boolean seleted) {
        this.seleted = seleted;
    }
}
