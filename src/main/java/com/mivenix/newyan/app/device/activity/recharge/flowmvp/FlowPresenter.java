/*
 * Loads flow data for a card and pushes it into a FlowContract.View. The constructor registers
 * this presenter with the view, so the view has it as soon as this object exists. The activity is
 * kept as the Context for request callbacks. Each successful load casts the result to
 * FlowInfoModel and hands it to initView, and a successful activation starts a fresh load.
 */
package com.mivenix.newyan.app.device.activity.recharge.flowmvp;

import android.content.Context;
import android.support.annotation.NonNull;

import com.quatato.newyanmodel.model.FlowInfoModel;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.util.RatePlanUtil;

public class FlowPresenter implements FlowContract.Presenter {

    private FlowContract.View flowView;
    private Context mContext;
    SubscriberCallBack mFlowInfoSubscriberCallBack;

    public FlowPresenter(@NonNull FlowContract.View tasksView, FlowInfoActivity flowInfoActivity){
        this.flowView = tasksView;
        flowView.setPresenter(this);
        this.mContext=flowInfoActivity;
    }
    @Override
    public void start() {

    }

    @Override
    public void activeCard(final String iccid) {
        // Only a successful response triggers the reload, which uses the same ICCID.
        RatePlanUtil.cancelCardTest(new SubscriberCallBack(mContext){
            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                getData(iccid);
            }
        },iccid);
    }

    private void initData(String ICCID) {
        // Each call replaces the field with a new callback, so the field refers only to the latest
        // request.
        mFlowInfoSubscriberCallBack = new SubscriberCallBack(mContext) {
            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                FlowInfoModel model = (FlowInfoModel) obj;
                FlowPresenter.this.flowView.initView(model);
            }

            @Override
            public boolean isSelfDealError(int errorcode) {
                return false;
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public boolean isSelfDealNetError() {
                return false;
            }
        };
        RatePlanUtil.getInfoFlow(mFlowInfoSubscriberCallBack, ICCID);
    }

    @Override
    public void getData(String ICCID) {
        initData(ICCID);
    }
}
