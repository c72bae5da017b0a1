/*
 * Read-only holder of a command, a device id and a time, all kept as strings.
 */
package com.quatato.newyanmodel.model;

public class CallModel {
    String command;
    String deviceId;
    String time;

    public String getCommand() {
        return command;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTime() {
        return time;
    }
}
