/*
 * Holds a phone number string and a register flag, with plain getters and setters and no
 * validation.
 */
package com.mivenix.newyan.model;

public class AccountCaptcha {
    private boolean isRegister;
    private String tel;

    public boolean isRegister() {
        return isRegister;
    }

    public void setRegister(boolean register) {
        isRegister = register;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
