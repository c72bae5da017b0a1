/*
 * Shows the result screen after a recharge payment: the ICCID, plan type and price from the intent
 * extras, and a payment label fixed to the pay_ali string. After the views are filled, onCreate
 * asks RatePlanUtil for the card type. Only types 2 and 3 go on to query, which fetches flow info
 * for the same iccid and opens the certification prompt when the card's idstatus is 0 or 3. Both
 * request callbacks are kept in fields so that onDestroy can call setDismiss on whichever ones
 * were created. The look-order button opens TradeRecordsActivity on its ALL tab.
 */
package com.mivenix.newyan.app.device.activity.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quatato.newyanmodel.model.FlowInfoModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.account.activity.TradeRecordsActivity;
import com.mivenix.newyan.app.device.activity.recharge.certification.NewCertification1Activity;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.component.MaterialDialogUtil;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.NM;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.util.RatePlanUtil;

/**
 * <p/>
 * 充值支付成功提示页面
 *
 */
public class NewyanPayResultActivity extends BaseNoMainActivity  {


    @BindView(R.id.sim)
    TextView mSim;
    @BindView(R.id.type)
    TextView mType;
    @BindView(R.id.price)
    TextView mPrice;
    @BindView(R.id.tv_paytype)
    TextView mTvPayType;
    @BindView(R.id.btn_lookorder)
    Button btn_lookorder;

    /**
     * These are kept only so that onDestroy can dismiss them. mFlowInfoSubscriberCallBack stays
     * null unless the card type came back as 2 or 3.
     */
    SubscriberCallBack mFlowInfoSubscriberCallBack;
    SubscriberCallBack mCardTypeSubscriberCallBack;

    /**
     * Read once from the ICCID extra. Both queries reuse it, and showDialog forwards it as
     * CARD_ID.
     */
    private String iccid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newyan_pay_result);
        ButterKnife.bind(this);

        iccid = SimplifyFactory.getIntentString(getContext(),"ICCID");
        String type = SimplifyFactory.getIntentString(getContext(),"TYPE");
        String price =SimplifyFactory.getIntentString(getContext(),"PRICE");
        NM.e("dddd","kkkkkkkk10101010101010");
        mSim.setText(iccid);
        mType.setText(type);
        // The price extra is shown exactly as received, with the pt_rmb string appended after it.
        mPrice.setText(price + getString(R.string.pt_rmb));
        mTvPayType.setText(R.string.pay_ali);
        //查询卡类型
        queryType();
    }

    private void queryType(){
        // The callback is stored in the field as part of the call, so onDestroy can reach it while
        // the request is still pending. The result is cast straight to int, so any other payload
        // type throws ClassCastException.
        RatePlanUtil.queryCardType(mCardTypeSubscriberCallBack = new SubscriberCallBack(this){
            @Override
            public void onRequestSusses(Object object) {
                super.onRequestSusses(object);
                int type = (int)object;
                // Types 0 and 1 stop here. Only types 2 and 3 trigger the flow-info query.
                switch (type){
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                    case 3:
                        query();
                        break;
                }
            }

            @Override
            public boolean isSelfDealError(int code) {
                return true;
            }

            @Override
            public boolean isSelfDealNetError() {
                return super.isSelfDealNetError();
            }
        }, iccid);
    }

    /**
     * Opens a prompt that cannot be closed by touching outside it, with a single negative button
     * labelled pt_ok. Pressing that button starts NewCertification1Activity with this card's iccid
     * and empty USER_ID and PHONE_ID extras.
     */
    public void showDialog() {
        MaterialDialogUtil.getMaterialDialog(getContext()).title(R.string.pt_prompt)
                .content(R.string.autonym_card)
                .canceledOnTouchOutside(false)
                .negativeText(R.string.pt_ok)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.NEGATIVE) {
                            Intent mIntent = new Intent(getContext(), NewCertification1Activity.class);
                            mIntent.putExtra("USER_ID", "");
                            mIntent.putExtra("CARD_ID", iccid);
                            mIntent.putExtra("PHONE_ID", "");
                            startActivity(mIntent);
                        }
                    }
                }).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is set again on every start, not just once in onCreate.
        setActionBarTitle(getString(R.string.title_payinfo));
    }

    @OnClick(R.id.btn_lookorder)
    public void toViewOrder(){
        Intent intent = new Intent(this, TradeRecordsActivity.class);
        intent.putExtra("POSITION", TradeRecordsActivity.ALL);
        startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        if (mCardTypeSubscriberCallBack != null) {
            mCardTypeSubscriberCallBack.setDismiss();
        }
        if (mFlowInfoSubscriberCallBack != null) {
            mFlowInfoSubscriberCallBack.setDismiss();
        }
        super.onDestroy();
    }

    /**
     * Builds the callback first and assigns it to its field, then starts the request. A null
     * FlowInfoModel is ignored. An idstatus of 0 or 3 opens showDialog, and any other value leaves
     * the screen as it is.
     */
    public void query(){
        mFlowInfoSubscriberCallBack = new SubscriberCallBack(this){
            @Override
            public void onRequestSusses(Object object) {
                super.onRequestSusses(object);
                FlowInfoModel flowInfoBean = (FlowInfoModel)object;
                if (flowInfoBean != null) {
                    int idstatus = flowInfoBean.getCardmsg().getIdstatus();

                    if (idstatus == 0 || idstatus == 3) {
                        showDialog();
                    }
                }
            }

            @Override
            public boolean isSelfDealError(int code) {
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
        RatePlanUtil.getInfoFlow(mFlowInfoSubscriberCallBack, iccid);
    }

}
