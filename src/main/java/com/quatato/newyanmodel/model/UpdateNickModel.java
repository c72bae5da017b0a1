/*
 * Write-only request body for changing a device nickname: account id, device id, nickname and a
 * default flag that stays 0 unless setIsDefault is called.
 */
package com.quatato.newyanmodel.model;

public class UpdateNickModel {
    long accountId;
    String deviceId;
    String deviceNickName;
    int isDefault=0;

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceNickName(String deviceNickName) {
        this.deviceNickName = deviceNickName;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
