/*
 * Plain holder for the account fields exchanged with the server; it has no logic, and its getters
 * and setters read and write the fields as they are. Some fields, such as captcha, pkg and
 * appVersion, can only be written, and name can only be read. So they travel one way: they are set
 * before a request is sent, or filled when a reply is parsed by a field-based reader such as Gson.
 */
package com.quatato.newyanmodel.model;

import java.io.Serializable;

/**
 * The user's account: sent to register, log in and retrieve a password, returned by login and
 * cached as JSON for the session. lang is 0 for Chinese, 1 otherwise (null until set).
 */
public class Account implements Serializable {
    private Integer id;
    private String name;
    private String tel;
    private String email;
    private String password;
    private String captcha;
    private String pkg;
    private String appVersion;
    private String imei;
    /**
     * Boxed, because a primitive would default to 0 and so would read as Chinese before any choice
     * is made.
     */
    private Integer lang;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public Integer getLang() {
        return lang;
    }

    public void setLang(Integer lang) {
        this.lang = lang;
    }
}
