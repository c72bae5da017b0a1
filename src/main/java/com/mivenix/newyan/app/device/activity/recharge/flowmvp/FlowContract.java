/*
 * Pairs the card flow screen with its presenter: the presenter loads or activates a card by ICCID,
 * and the view renders the resulting FlowInfoModel.
 */
package com.mivenix.newyan.app.device.activity.recharge.flowmvp;

import com.quatato.newyanmodel.model.FlowInfoModel;
import com.mivenix.newyan.app.device.activity.base.BasePresenter;
import com.mivenix.newyan.app.device.activity.base.BaseView;

public interface FlowContract {
    interface View extends BaseView<Presenter>{
        void initView(FlowInfoModel infoModel);
    }
    interface Presenter extends BasePresenter{
        void activeCard(String ICCID);
        void getData(String ICCID);
    }
}
