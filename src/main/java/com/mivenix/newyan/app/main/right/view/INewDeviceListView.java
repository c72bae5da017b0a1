/*
 * Lists what the presenter may ask of the device list screen: show a list, or show that fetching
 * it failed.
 */
package com.mivenix.newyan.app.main.right.view;

import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.app.device.activity.base.BaseView;
import com.mivenix.newyan.app.main.right.presenter.INewDeviceListPresenter;

import java.util.List;

public interface INewDeviceListView extends BaseView<INewDeviceListPresenter.Presenter> {
    void showDeviceList(List<DeviceModel> deviceModels);

    void showGetDeviceListError();
}
