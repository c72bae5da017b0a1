/*
 * Write-only request body: the three fields are set before sending and read only when the object
 * is serialized, and id is a long here.
 */
package com.quatato.newyanmodel.model;

/**
 * Request to change the password of account id.
 */
public class ChangePassword {
    private long id;
    private String oldPassword;
    private String newPassword;

    public void setId(long id) {
        this.id = id;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
