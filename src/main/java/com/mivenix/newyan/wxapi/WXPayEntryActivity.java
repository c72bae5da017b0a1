/*
 * Shows the outcome of a WeChat Pay transaction for the order cached before payment, and runs
 * follow-up checks. onCreate loads that cached order, fills the labels and hands the launching
 * intent to the WeChat API, which calls back onReq or onResp on this activity. A card-type query
 * runs as well; for card types 2 and 3 it leads to a flow-info query, whose id status 0 or 3 opens
 * a dialog that leads to certification. onResp reports the payment to the server on success, or
 * clears the recharge screens' static pay flags and closes on failure. onDestroy dismisses
 * whichever query callbacks were created.
 */
package com.mivenix.newyan.wxapi;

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
import com.quatato.newyanmodel.model.WeChatRequestBean;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.account.activity.TradeRecordsActivity;
import com.mivenix.newyan.app.device.activity.recharge.AdasChooseRechargeActivity;
import com.mivenix.newyan.app.device.activity.recharge.NewyanChooseRechargeActivity;
import com.mivenix.newyan.app.device.activity.recharge.TeleChooseRechargeActivity;
import com.mivenix.newyan.app.device.activity.recharge.certification.NewCertification1Activity;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.component.MaterialDialogUtil;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.NM;
import com.mivenix.newyan.util.RatePlanUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseNoMainActivity implements IWXAPIEventHandler {

    @BindView(R.id.sim)
    TextView mSim;
    @BindView(R.id.type)
    TextView mType;
    @BindView(R.id.price)
    TextView mPrice;
    @BindView(R.id.btn_lookorder)
    Button btn_lookorder;
    @BindView(R.id.tv_paytype)
    TextView mTvPayType;
    /**
     * Prefix for this activity's log messages.
     */
    static String TAG = WXPayEntryActivity.class.getSimpleName();

    /**
     * Created in onCreate and reused by onNewIntent for later WeChat results.
     */
    private IWXAPI api;
    /**
     * Loaded in onCreate before handleIntent is called, because onResp reads its trade number.
     */
    WeChatRequestBean mWeChatRequestBean;
    /**
     * Kept only so that onDestroy can dismiss a flow query that is still pending.
     */
    SubscriberCallBack mFlowInfoSubscriberCallBack;
    /**
     * Kept only so that onDestroy can dismiss a card-type query that is still pending.
     */
    SubscriberCallBack mCardTypeSubscriberCallBack;
    /**
     * Card id copied from the cached order; both queries and the certification dialog use it.
     */
    String iccid;

    @Override protected void onStart() {
        super.onStart();
        setActionBarTitle(getString(R.string.title_payinfo));
        NM.e(this, "1111" + TAG + System.currentTimeMillis());
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newyan_pay_result);
        ButterKnife.bind(this);

        mWeChatRequestBean = CacheOptFactory.getTradeNo(getContext());
        mSim.setText(mWeChatRequestBean.getIccid());
        mType.setText(mWeChatRequestBean.getBody());
        // The amount is shown with the currency suffix string appended, for example 30 followed by
        // that suffix.
        mPrice.setText(mWeChatRequestBean.getTotal_amount() + getString(R.string.pt_rmb));
        mTvPayType.setText(R.string.pay_weichat);
        api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.wechatappid));
        // The WeChat API parses the result intent and dispatches it to onReq or onResp on this
        // handler.
        api.handleIntent(getIntent(), this);
        iccid = mWeChatRequestBean.getIccid();

        // Runs after iccid is set, since the query is keyed by it.
        queryType();
    }

    /**
     * Requests the card type for iccid; the result is expected as an Integer, and types 0 and 1
     * lead to no further action.
     */
    private void queryType() {
        SubscriberCallBack subscriberCallBack = new SubscriberCallBack(this) {
            @Override public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                int info = (Integer) obj;
                if (info == 1) {

                } else if (info == 0) {

                } else if (info == 2 || info == 3) {
                    // Only card types 2 and 3 need the real-name status check
                    WXPayEntryActivity.this.query();
                }
            }

            @Override public boolean isSelfDealError(int errorcode) {
                return true;
            }

            @Override public boolean isSelfDealNetError() {
                return super.isSelfDealNetError();
            }
        };

        mCardTypeSubscriberCallBack = subscriberCallBack;
        RatePlanUtil.queryCardType(subscriberCallBack, iccid);
    }

    /**
     * When this activity is reused for a later WeChat result, the new intent replaces the stored
     * one and is dispatched again, so onResp can fire more than once.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override public void onReq(BaseReq req) {
        NM.e(this, TAG + "onReq");
    }

    @Override public void onResp(BaseResp resp) {
        NM.e(this, TAG + "onResp");
        // 0 is the SDK's success code; the toast and the pay flags wait until the server
        // notification for the trade number succeeds.
        if (resp.errCode == 0) {
            RatePlanUtil.appNotification(new SubscriberCallBack(getContext(), false) {
                @Override public void onRequestSusses(Object data) {
                    WXPayEntryActivity.this.showToastShort(R.string.pt_paysussce);
                    // The flags are static so that the three recharge screens can read the outcome
                    // after this screen closes.
                    AdasChooseRechargeActivity.ISPAYOK = true;
                    NewyanChooseRechargeActivity.ISPAYOK = true;
                    TeleChooseRechargeActivity.ISPAYOK = true;
                    super.onRequestSusses(data);
                }
            }, mWeChatRequestBean.getTrade_no());
        } else if (resp.errCode == -2 || resp.errCode == -1) {
            showToastShort(R.string.pt_payfail);
            AdasChooseRechargeActivity.ISPAYOK = false;
            NewyanChooseRechargeActivity.ISPAYOK = false;
            TeleChooseRechargeActivity.ISPAYOK = false;
            // Only a failure closes the screen; on success it stays so the user can open the order
            // list.
            finish();
        }
    }

    /**
     * Opens the trade records list with the ALL position selected.
     */
    @OnClick(R.id.btn_lookorder) public void toViewOrder() {
        Intent intent1 = new Intent(this, TradeRecordsActivity.class);
        intent1.putExtra("POSITION", TradeRecordsActivity.ALL);
        startActivity(intent1);
    }

    /**
     * Prompts about card certification; touching outside does not dismiss it, and its only button
     * is the negative one, so onAny acts only on NEGATIVE.
     */
    public void showDialog() {
        MaterialDialogUtil.getMaterialDialog(getContext())
                .title(R.string.pt_prompt)
                .content(R.string.autonym_card)
                .canceledOnTouchOutside(false)
                .negativeText(R.string.pt_ok)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.NEGATIVE) {
                            Intent mIntent = new Intent(getContext(), NewCertification1Activity.class);
                            // Only the card id is passed to certification; the user and phone ids
                            // are sent empty.
                            mIntent.putExtra("USER_ID", "");
                            mIntent.putExtra("CARD_ID", iccid);
                            mIntent.putExtra("PHONE_ID", "");
                            startActivity(mIntent);
                        }
                    }
                }).show();

    }

    /**
     * Fetches flow info for iccid; a null result is ignored, and an id status of 0 or 3 opens the
     * certification prompt.
     */
    public void query() {
        mFlowInfoSubscriberCallBack = new SubscriberCallBack(this) {

            @Override public void onRequestSusses(Object data) {
                super.onRequestSusses(data);
                FlowInfoModel flowInfoModel = (FlowInfoModel) data;
                if (flowInfoModel != null) {
                    int status = flowInfoModel.getCardmsg().getIdstatus();
                    if (status == 0 || status == 3) {
                        WXPayEntryActivity.this.showDialog();
                    }
                }
            }

            @Override public boolean isSelfDealError(int errorcode) {
                return true;
            }

            @Override public void onCompleted() {
                super.onCompleted();

            }

            @Override public boolean isSelfDealNetError() {
                return true;
            }
        };
        RatePlanUtil.getInfoFlow(mFlowInfoSubscriberCallBack, iccid);
    }

    @Override protected void onDestroy() {
        // The card-type and flow queries may still be running when the screen closes, so their
        // callbacks are dismissed first.
        if (mCardTypeSubscriberCallBack != null) {
            mCardTypeSubscriberCallBack.setDismiss();
        }
        if (mFlowInfoSubscriberCallBack != null) {
            mFlowInfoSubscriberCallBack.setDismiss();
        }
        super.onDestroy();
    }
}
