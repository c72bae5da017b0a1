/*
 * Holds an account id, a command string, a device id and a message text, with plain accessors and
 * no checks.
 */
package com.mivenix.newyan.model;

import java.io.Serializable;

public class MessageModel implements Serializable {
    /**
     * accountId is a long, so it reads 0 until set, while the three string fields read null until
     * set.
     */
    private long accountId;
    private String command;
    private String deviceId;
    private String message;

    public String getDeviceId() {
        return deviceId;
    }

    public String getMessage() {
        return message;
    }

    public long getAccountId() {
        return accountId;
    }

    public String getCommand() {
        return command;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
