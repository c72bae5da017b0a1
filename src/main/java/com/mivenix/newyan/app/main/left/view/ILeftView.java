/*
 * Defines the left panel's view contract: a presenter binding plus showing a phone string.
 */
package com.mivenix.newyan.app.main.left.view;

import com.mivenix.newyan.app.device.activity.base.BaseView;
import com.mivenix.newyan.app.main.left.presenter.ILeftPresenter;

public interface ILeftView extends BaseView<ILeftPresenter.Presenter>
{
    void setPhone(String phone);
}
