/*
 * Shows data-traffic details for one SIM card and lets the user buy traffic or a rate plan, switch
 * cards or enter an ICCID. The ICCID comes from the intent or, failing that, from a lookup by
 * device id. Each query result goes through setValue, which fills the labelled rows and sets which
 * buttons are visible. The ICCID row also records which card is on screen: onResume, goToBy and
 * the row's own click read it back. Entering an ICCID goes through InputIccidActivity under
 * request code 1005, and its result either re-queries or closes the screen.
 */
package com.mivenix.newyan.app.device.activity.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quatato.newyanmodel.model.TrafficInfomation;
import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.component.MaterialDialogUtil;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.NM;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.util.RatePlanUtil;

public class RecjargeInfoActivity extends BaseNoMainActivity {


    /**
     * Last record passed to setValue, possibly one built from only an ICCID after a failed query;
     * null until the first query answers, which the two check methods treat as not allowed to buy.
     */
    private TrafficInfomation mTrafficInfomation;
    /**
     * ICCID the screen was opened for, taken from the intent or from the device lookup;
     * btn_changecard and the neutral dialog button return to this card.
     */
    String mIccid;
    /**
     * ICCID returned by the input screen; the change-card controls stay hidden while it is empty.
     */
    String mOtherIccid;
    /**
     * The view fields are package-private so the generated binder in this package can assign them
     * directly.
     */
    @BindView(R.id.ibtn_close)
    ImageButton mIbtnClose;
    @BindView(R.id.rl_simcard)
    RelativeLayout mRlSimCard;
    @BindView(R.id.rl_sum)
    RelativeLayout mRlSum;
    @BindView(R.id.rl_used)
    RelativeLayout mRlUsed;
    @BindView(R.id.rl_residue)
    RelativeLayout mRlResidue;
    @BindView(R.id.rl_buyflow)
    RelativeLayout mRlBuyflow;
    @BindView(R.id.rl_nowcombo)
    RelativeLayout mRlNowCombo;
    @BindView(R.id.rl_endtime)
    RelativeLayout mRlEndtime;
    @BindView(R.id.rl_buycombo)
    RelativeLayout mRlBuycombo;
    @BindView(R.id.rl_boughtcombo)
    RelativeLayout mRlBoughtcombo;
    @BindView(R.id.btn_changecard)
    Button mBtnChangeCard;
    @BindView(R.id.tv_changecard)
    TextView mTvChangeCard;
    @BindView(R.id.rl_line)
    RelativeLayout mRlLine;
    @BindView(R.id.tv_pt)
    TextView mTvPt;
    @BindView(R.id.tv_pt_content)
    TextView mTvPtContent;
    private String mDeviceid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recjarge_info);
        // Binding must come before the queries below, because their callbacks write into the bound
        // rows.
        ButterKnife.bind(this);
        mIccid = SimplifyFactory.getIntentString(this, "ICCID");
        mDeviceid = SimplifyFactory.getIntentString(this, "DEVICEID");
        NM.e("sss","kkkkk"+getComponentName().getClassName());

        // Without an ICCID the device id is used to look one up first, and the rate-plan query
        // then starts from that lookup's success callback.
        if (!TextUtils.isEmpty(mIccid)) {
            queryRatePlan(mIccid);
        } else {
            queryRatePlanIccid(mDeviceid);

        }
        mTvPtContent.setText(R.string.wran);
    }

    /**
     * 通过deviceid去查询iccid
     */
    private void queryRatePlanIccid(String deviceid) {
        // Success replaces mIccid with the looked-up value and queries its rate plan. Both failure
        // paths open the input screen with whatever mIccid holds, which is empty here because this
        // runs only when the intent gave no ICCID.
        RatePlanUtil.queryDeviceIccid(new SubscriberCallBack(this) {

            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                mIccid = (String) obj;
                queryRatePlan(mIccid);
            }

            @Override
            public boolean isSelfDealError(int errorcode) {
                //查询不到，就去填写
                toInputIccid(mIccid);
                return false;
            }

            @Override
            public boolean isSelfDealNetError() {
                //查询不到，就去填写
                toInputIccid(mIccid);
                return false;
            }
        }, deviceid);
    }

    private void toInputIccid(String iccid) {
        Intent intent = new Intent(this, InputIccidActivity.class);
        intent.putExtra("ICCID", iccid);
        intent.putExtra("DEVICEID", mDeviceid);
        // Request code 1005 is the one activityResultSussce matches; the returned ICCID then
        // decides whether to re-query or close.
        startActivityForResult(intent, 1005);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(getString(R.string.flow_query));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes whichever card the row currently shows, which may be an entered card rather
        // than mIccid. The check skips a row holding nothing or just a dash.
        String iccid = getContextValueByRL(mRlSimCard);
        if (!TextUtils.isEmpty(iccid) && !iccid.equals("-"))
            queryRatePlan(iccid);
    }

    /**
     * With iscanbuy true the record is non-null and has an ICCID, because both check methods
     * return false otherwise, so reading its expiration date here is covered. TYPE is 0 for
     * traffic and 1 for a rate plan, as buyClick passes them.
     */
    public void goToBy(boolean iscanbuy, int type, TrafficInfomation trafficInfomation) {
        if (iscanbuy) {
            Intent intent = new Intent(this, RechargeActivity.class);
            String iccid = getContextValueByRL(mRlSimCard);
            intent.putExtra("ICCID", iccid);
            intent.putExtra("TYPE", type);
            intent.putExtra("DEVICEID", mDeviceid);

            intent.putExtra("ENDTIME", trafficInfomation.getExpirationDate());
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.toast_error_can_not_upgrade_traffic, Toast.LENGTH_SHORT).show();
        }

    }

    @OnClick({R.id.rl_buyflow, R.id.rl_buycombo, R.id.btn_changecard, R.id.ibtn_close, R.id.rl_simcard})
    public void buyClick(View v) {
        boolean iscanbuy;
        switch (v.getId()) {
            case R.id.rl_simcard:
                String iccid=getContextValueByRL(mRlSimCard);
                // Prefills the input screen with the card on display, which may differ from
                // mIccid.
                toInputIccid(iccid);
                break;
            case R.id.rl_buyflow:
                //商户是否可以购买流量
                iscanbuy = checkUpgradeTraffic(mTrafficInfomation);
                goToBy(iscanbuy, 0, mTrafficInfomation);
                break;
            case R.id.rl_buycombo:
                //商户是否可以购买套餐
                iscanbuy = checkPurchaseTraffic(mTrafficInfomation);
                goToBy(iscanbuy, 1, mTrafficInfomation);
                break;
            case R.id.btn_changecard:
                // Switches from an entered card back to the original one; once mIccid's record
                // reaches setValue, the ICCIDs match and the change-card controls hide.
                queryRatePlan(mIccid);
                break;
            case R.id.ibtn_close:
                // Only hides the notice row; nothing in this class shows it again.
                mRlLine.setVisibility(View.GONE);
                break;
        }
    }

    void queryRatePlan(final String iccid) {
        // A successful reply carries the full record. Failures other than the dialog cases fall
        // back to a record built from iccid alone.
        RatePlanUtil.queryRatePlan(new SubscriberCallBack(this) {

            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                TrafficInfomation trafficInfomation = (TrafficInfomation) obj;
                setValue(trafficInfomation);
            }

            @Override
            public boolean isSelfDealError(int errorcode) {
                boolean b = false;
                // Code 1001 opens a dialog unless the failing card is the one the screen was
                // opened for. An entered card that differs from mIccid gets the switch-back
                // dialog, and with no mIccid at all the dialog offers to leave. Example: mIccid
                // "A" and iccid "B" shows the switch-back dialog and returns true.
                if (errorcode == 1001) {
                    if (mIccid != null) {//在进入这个页面时，已经传入物联卡或者转入windows物联卡
                        if (iccid.equals(mIccid)) {//没有新填iccid（code=1001）,或者输入了无效iccid，根据两次输入的是否一样来判断
                            //获取无效了套餐
                            return b;
                        } else {
                            //iccid跟mIccid不一样
                            showErrorDialog(iccid, false);
                        }
                    } else {//在进入这个页面时没有iccid，新输入也没有iccid(code=1001)
                        showErrorDialog(iccid, true);
                    }
                    b = true;
                } else {
                    /***其他返回*/
                    TrafficInfomation trafficInfomation = new TrafficInfomation(iccid);
                    // Any other error code still refreshes the screen with only the ICCID known,
                    // and returns false.
                    setValue(trafficInfomation);
                }
                return b;
            }

            @Override
            public boolean isSelfDealNetError() {
                // A network failure is handled the same way before deferring to the base
                // callback's result.
                TrafficInfomation trafficInfomation = new TrafficInfomation(iccid);
                setValue(trafficInfomation);
                return super.isSelfDealNetError();
            }
        }, iccid);
    }

    /**
     * noiccid picks the wording and the neutral button's action: close the screen when there is no
     * original card, otherwise re-query mIccid. The negative button reopens the input screen
     * prefilled with the failing ICCID, and cancelling the dialog takes no action.
     */
    public void showErrorDialog(final String iccid, final boolean noiccid) {
        String title = getString(R.string.pt_error_title);
        String content;
        if (noiccid) {
            content = getString(R.string.pt_error_noiccid);
        } else {
            content = getString(R.string.pt_error_haveiccid);
        }
        String negtiveText;
        if (noiccid) {
            negtiveText = getString(R.string.pt_reinput);
        } else {
            negtiveText = getString(R.string.pt_reinput);
        }
        String s = noiccid ? getString(R.string.pt_out) : getString(R.string.pt_cgcard);

        MaterialDialog.Builder builder = MaterialDialogUtil.getMaterialDialog(getContext());
        builder.title(title)
                .content(content)
                .negativeText(negtiveText)
                .neutralText(s)
                .cancelable(true);
        builder.onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (which == DialogAction.NEGATIVE) {
                    toInputIccid(iccid);
                } else if (which == DialogAction.NEUTRAL) {
                    if (noiccid)
                        finish();
                    else
                        queryRatePlan(mIccid);
                }
            }
        });
        builder.show();

    }

    /**
     * Both checks need a record with a non-empty ICCID and the matching flag equal to 1; any other
     * flag value counts as not allowed.
     */
    private boolean checkUpgradeTraffic(TrafficInfomation trafficInfomation) {
        if (trafficInfomation == null || TextUtils.isEmpty(trafficInfomation.getIccid()))
            return false;
        return trafficInfomation.getCanUpgradeTraffic() == 1;
    }

    private boolean checkPurchaseTraffic(TrafficInfomation trafficInfomation) {
        if (trafficInfomation == null || TextUtils.isEmpty(trafficInfomation.getIccid()))
            return false;
        return trafficInfomation.getCanPurchasePackage() == 1;
    }

    void setValue(TrafficInfomation trafficInfomation) {
        mTrafficInfomation = trafficInfomation;
        // Captured before the rows are filled, because it is rewritten further down for the
        // change-card comparison.
        String nowIccId = trafficInfomation.getIccid();
        setContextValueByRL(mRlSimCard, nowIccId);
        setContextValueByRL(mRlSum, trafficInfomation.getCurrentMonthTotalTraffic());
        setContextValueByRL(mRlUsed, trafficInfomation.getTrafficUsed());
        setContextValueByRL(mRlResidue, trafficInfomation.getTrafficRemaining());
        setContextValueByRL(mRlNowCombo, trafficInfomation.getCurrentRatePlan());
        setContextValueByRL(mRlEndtime, trafficInfomation.getExpirationDate());

        int canPurchasePackage = trafficInfomation.getCanPurchasePackage();
        int canUpgradeTraffic = trafficInfomation.getCanUpgradeTraffic();
        int type = trafficInfomation.getSimcardType();//卡类型（1：物联卡）
        // When a package can be bought, the buy row always shows; otherwise only card type 1 hides
        // it, and a non-empty next rate plan fills the bought row. Example: flag 0, type 1 and a
        // next plan set give a hidden buy row and a visible bought row.
        if (canPurchasePackage == 1) {
            mRlBuycombo.setVisibility(View.VISIBLE);
        } else {
            //如果不可以购买套餐就查询是否已经购买商品
            mRlBuycombo.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
            String nextRP = trafficInfomation.getNextRatePlan();
            if (!TextUtils.isEmpty(nextRP)) {
                mRlBoughtcombo.setVisibility(View.VISIBLE);
                setContextValueByRL(mRlBoughtcombo, nextRP);
            } else {
                mRlBuycombo.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
            }
        }

        // Buying traffic follows the same rule: flag 1 shows the row, and otherwise only card type
        // 1 hides it.
        if (canUpgradeTraffic == 1) {
            mRlBuyflow.setVisibility(View.VISIBLE);
        } else {
            mRlBuyflow.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        }

        // The last character of both ICCIDs is replaced before comparing, so "123A" and "1234"
        // count as the same card; a missing ICCID (none on entry, or an empty record) matches none.
        String nIccid = mIccid;
        // The isEmpty checks also keep substring from being called with an end index of -1 on an
        // empty string.
        nIccid = TextUtils.isEmpty(nIccid) ? "" : nIccid.substring(0, nIccid.length() - 1) + "N";
        nowIccId = TextUtils.isEmpty(nowIccId) ? null : nowIccId.substring(0, nowIccId.length() - 1) + "N";
        // The change-card controls need an entered card and a displayed record whose ICCID differs
        // from mIccid; before any entry they stay hidden even when the cards differ.
        if (TextUtils.isEmpty(mOtherIccid) || nIccid.equals(nowIccId)) {
            mBtnChangeCard.setVisibility(View.GONE);
            mTvChangeCard.setVisibility(View.GONE);
        } else {
            mBtnChangeCard.setVisibility(View.VISIBLE);
            mTvChangeCard.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 通过title设置内容
     */
    void setContextValueByRL(RelativeLayout rl, String value) {
        // Each row must contain a TextView with id tv_line_context. Searching inside rl keeps rows
        // that reuse the same id apart.
        TextView textView = (TextView) rl.findViewById(R.id.tv_line_context);
        textView.setText(value);
    }

    /**
     * 通过title获取内容
     */
    String getContextValueByRL(RelativeLayout rl) {
        TextView textView = (TextView) rl.findViewById(R.id.tv_line_context);
        // Returns what the row currently shows, which is how the other methods recover the ICCID
        // of the card on screen.
        return textView.getText().toString();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is acted on, so backing out of the input screen leaves the current
        // display unchanged.
        switch (resultCode) {
            case RESULT_OK:
                activityResultSussce(data, requestCode);
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 从其他页面跳回来
     */
    private void activityResultSussce(Intent data, int requestCode) {
        switch (requestCode) {
            case 1005:
                // An empty result with no original card closes the screen, a new ICCID becomes
                // mOtherIccid and is queried, and an empty result with an original card re-queries
                // that card.
                String iccid = data.getStringExtra("ICCID");
                //输入页面返回,有可能输入有效后退出，也可能有效输入，还可能无效输入
                if (TextUtils.isEmpty(iccid) && TextUtils.isEmpty(mIccid)) {
                    //无效输入，新输入与原来都没有数据
                    finish();
                    break;
                } else if (!TextUtils.isEmpty(iccid)) {
                    mOtherIccid = iccid;
                    queryRatePlan(mOtherIccid);
                    // The ICCID row is set at once, so onResume, which runs after this callback,
                    // also re-queries the entered card rather than the previous one.
                    setContextValueByRL(mRlSimCard, mOtherIccid);
                    break;
                } else {
                    queryRatePlan(mIccid);
                    break;
                }

        }
    }
}
