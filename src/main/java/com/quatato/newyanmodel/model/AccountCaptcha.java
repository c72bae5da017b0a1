/*
 * Holds a phone number and whether that number is already registered, each readable and writable
 * through plain accessors.
 */
package com.quatato.newyanmodel.model;

public class AccountCaptcha {
    /**
     * true 已经注册  false 没有注册
     */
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
