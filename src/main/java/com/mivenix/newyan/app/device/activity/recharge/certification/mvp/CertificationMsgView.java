/*
 * Callbacks the certification message presenter uses to enable submit, report the result and show
 * each picked ID photo by its file path.
 */
package com.mivenix.newyan.app.device.activity.recharge.certification.mvp;

public interface CertificationMsgView {

    public void selectIdCardZ();

    public void isEnableSubmit(boolean enable);

    public void onSuccess(Object object);

    public void onFailed(String msg);

    public void showIdCardZ(String path);

    public void showIdCardF(String path);

    public void showHoldIdCard(String path);
}
