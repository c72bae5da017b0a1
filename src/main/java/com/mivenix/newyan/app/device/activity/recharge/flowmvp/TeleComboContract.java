/*
 * Pairs a combo view, which renders a list of TeleModel entries, with a presenter that loads them
 * for an ICCID.
 */
package com.mivenix.newyan.app.device.activity.recharge.flowmvp;

import com.quatato.newyanmodel.model.TeleModel;
import com.mivenix.newyan.app.device.activity.base.BasePresenter;
import com.mivenix.newyan.app.device.activity.base.BaseView;

import java.util.List;

public interface TeleComboContract {
    interface View extends BaseView<Presenter> {
        void initView(List<TeleModel> teleModelList);
    }

    interface Presenter extends BasePresenter {
        void getData(String iccid);
    }
}
