/*
 * Fetches the rate plans for a card and hands them to the view. The two-argument constructor
 * registers itself with the view through setPresenter and keeps the activity as the context for
 * requests. getData builds a SubscriberCallBack and passes it with the ICCID to
 * RatePlanUtil.getTelCombo, and a successful result goes straight to the view's initView.
 */
package com.mivenix.newyan.app.device.activity.recharge.flowmvp;

import android.content.Context;
import android.support.annotation.NonNull;

import com.quatato.newyanmodel.model.TeleModel;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.util.RatePlanUtil;

import java.util.ArrayList;

public class TeleComboPresenter implements TeleComboContract.Presenter {
    private TeleComboContract.View flowView;
    private Context mContext;
    /**
     * Leaves flowView and mContext null; only the two-argument constructor links a view.
     */
    public TeleComboPresenter() {
    }
    public TeleComboPresenter(@NonNull TeleComboContract.View tasksView, TeleComComboActivity teleComComboActivity) {
        this.flowView = tasksView;
        flowView.setPresenter(this);
        mContext = teleComComboActivity;
    }
    /**
     * Replaced by a new callback on each getData call.
     */
    SubscriberCallBack mTeleComboSubscriberCallBack;
    @Override
    public void start() {

    }

    private void initData(String iccid) {
        mTeleComboSubscriberCallBack = new SubscriberCallBack(mContext) {
            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                // The result object is cast to a list of TeleModel without a check, then handed to
                // the view unchanged. This includes null or empty lists, which initView turns into
                // a toast and finish.
                ArrayList<TeleModel> model = (ArrayList<TeleModel>) obj;
                flowView.initView(model);
            }

            @Override
            public boolean isSelfDealError(int errorcode) {
                return true;
            }

            @Override
            public void onCompleted() {
                super.onCompleted();

            }

            @Override
            public boolean isSelfDealNetError() {
                return true;
            }
        };
        RatePlanUtil.getTelCombo(mTeleComboSubscriberCallBack, iccid);
    }

    @Override
    public void getData(String iccid) {
        initData(iccid);
    }

}
