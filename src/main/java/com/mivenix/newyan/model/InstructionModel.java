/*
 * Carries one instruction file of a device as a DBFlow row: the server's name and link, the device
 * it belongs to, the local path once saved, and a display state for its list row. It is a plain
 * bean with no logic. Values change only through its setters or through direct writes to the
 * package-private fields, and being Serializable it can be serialized whole.
 */
package com.mivenix.newyan.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * A device's manual (instruction file) for the logged-in account: fileName and url come from the
 * server, fileUrl is where it was saved locally. operate is the row's display state and is not
 * stored: 0 downloaded, 1 downloading, 2 to download, 3 failed.
 */
public class InstructionModel extends BaseModel implements Serializable {
    /** Package-private fields are written directly by the generated adapter. */
    long id;
    /**
     * Has a setter but no getter, so it is read only through the field.
     */
    long accountId;
    String fileName;
    String url;
    private String deviceId;
    private String deviceName;
    private String deviceUniqueId;
    private String fileUrl;
    private int operate;

    public long getId() {
        return id;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceUniqueId() {
        return deviceUniqueId;
    }

    public void setDeviceUniqueId(String deviceUniqueId) {
        this.deviceUniqueId = deviceUniqueId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getOperate() {
        return operate;
    }

    /**
     * Takes the codes listed on the class; nothing checks the range, so any other int is kept as
     * given.
     */
    public void setOperate(int operate) {
        this.operate = operate;
    }
}
