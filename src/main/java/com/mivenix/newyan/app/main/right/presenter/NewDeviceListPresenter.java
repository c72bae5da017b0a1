/*
 * Drives the device list view: start shows the cached list, and getDeviceList fetches the list
 * over the network, stores it in the cache and then shows it. The view and this presenter are
 * bound in the constructor, and each result or error goes back to the view.
 */
package com.mivenix.newyan.app.main.right.presenter;

import android.content.Context;

import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.app.main.right.view.INewDeviceListView;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.util.AccountUtil;

import java.util.ArrayList;
import java.util.List;

public class NewDeviceListPresenter implements INewDeviceListPresenter.Presenter {
    Context mContext;
    INewDeviceListView mView;
    /**
     * Registers itself with the view at once, so the view must be ready to accept a presenter when
     * this is built.
     */
    public NewDeviceListPresenter(Context context,INewDeviceListView v){
        mContext = context;
        mView = v;
        mView.setPresenter(this);
    }
    @Override
    public void start() {
        // Shows only what is cached and makes no network call.
        List<DeviceModel> deviceModels = CacheOptFactory.getCacheDeviceIList(mContext);
        mView.showDeviceList(deviceModels);
    }

    /**
     * 联网获取设备列表
     */
    public void getDeviceList() {
        SubscriberCallBack mRefreshSubscriberCallBack = new SubscriberCallBack(mContext, false) {
            @Override
            public void onRequestSusses(Object obj) {
                // The success object is cast to a device list with no type check, so a payload of
                // another type fails here.
                ArrayList<DeviceModel> list = (ArrayList<DeviceModel>) obj;
                // The fresh list is cached before it is shown, and the base handler runs last.
                CacheOptFactory.cacheDeviceList(mContext, list);
                mView.showDeviceList(list);
                super.onRequestSusses(obj);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            // Server error codes and network failures both show the same view error and return
            // true.
            @Override
            public boolean isSelfDealError(int errorcode) {
                mView.showGetDeviceListError();
                return true;
            }

            @Override
            public boolean isSelfDealNetError() {
                mView.showGetDeviceListError();
                return true;
            }
        };
        AccountUtil.getDeviceRelation(mRefreshSubscriberCallBack);
    }

}
