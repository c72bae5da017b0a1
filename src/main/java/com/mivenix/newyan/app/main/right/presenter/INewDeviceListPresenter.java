/*
 * Declares the presenter contract for the device list screen, which adds nothing to BasePresenter.
 */
package com.mivenix.newyan.app.main.right.presenter;

import com.mivenix.newyan.app.device.activity.base.BasePresenter;

public class INewDeviceListPresenter {

    public  interface Presenter extends BasePresenter{

    }
}
