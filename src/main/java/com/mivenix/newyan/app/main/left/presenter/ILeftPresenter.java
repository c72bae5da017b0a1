/*
 * Declares the left-drawer presenter contract: loading menu data, attaching the list adapter,
 * switching devices and opening the unbound-device screen.
 */
package com.mivenix.newyan.app.main.left.presenter;

import android.support.v7.widget.RecyclerView;

import com.mivenix.newyan.app.device.activity.base.BasePresenter;

public interface ILeftPresenter {

    interface Presenter extends BasePresenter {
        void getData();

        void setAdpter(RecyclerView rvList);

        void changeDevice();

        void goNoBindActivity();
    }


}
