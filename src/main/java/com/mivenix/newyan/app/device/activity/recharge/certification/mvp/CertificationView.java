/*
 * Callbacks the certification presenter uses for the code-button countdown and for toasts.
 */
package com.mivenix.newyan.app.device.activity.recharge.certification.mvp;

public interface CertificationView {

    public void setVaildButtonTimeRest();

    public void setVaildButtonTime(long time);

    public void showToastShort(int resId);
}
