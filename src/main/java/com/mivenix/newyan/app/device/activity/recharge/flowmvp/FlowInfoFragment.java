/*
 * Shows one SIM card's data plan and real-name verification state, and routes the user's taps. The
 * hosting activity's intent supplies the ICCID, device ID and card type. onResume and
 * pull-to-refresh ask the presenter for data, and the presenter answers through initView. initView
 * fills the views and records the auth code, message and model that onClick later reads. The
 * verification button's label comes from a string array indexed by the auth code, and the same
 * code chooses its action and background. A presenter must be set before onResume, which calls it
 * without a check.
 */
package com.mivenix.newyan.app.device.activity.recharge.flowmvp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.internal.$Gson$Preconditions;
import com.quatato.newyanmodel.model.FlowInfoModel;
import com.quatato.newyanmodel.model.Packagemsg;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.device.activity.recharge.certification.NewCertification1Activity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.tools.TimeFactory;
import com.mivenix.newyan.util.ByteUtil;
import com.yl.pulltorefresh.PullToRefreshLayout;
import com.yl.pulltorefresh.headview.DefalutHeadView;
import com.yl.pulltorefresh.ipull.OnPullListener;

import java.util.List;

public class FlowInfoFragment extends Fragment implements FlowContract.View, OnPullListener {

    @BindView(R.id.tv_iccid)
    TextView tvIccid;
    @BindView(R.id.rl_simcard)
    RelativeLayout rlSimcard;
    @BindView(R.id.tv_valueDay)
    TextView tvValueDay;
    @BindView(R.id.tv_deadDate)
    TextView tvDeadDate;
    @BindView(R.id.btn_AC)
    Button btnAC;
    @BindView(R.id.btn_active)
    Button mBTN_Active;
    @BindView(R.id.rl_sum)
    RelativeLayout rlSum;
    @BindView(R.id.tv_combo)
    TextView tvCombo;
    @BindView(R.id.tv_line_context)
    TextView tvLineContext;
    @BindView(R.id.rl_used)
    RelativeLayout rlUsed;
    @BindView(R.id.tv_totalFlow)
    TextView tvTotalFlow;
    @BindView(R.id.rl_residue)
    RelativeLayout rlResidue;
    @BindView(R.id.tv_usedFlow)
    TextView tvUsedFlow;
    @BindView(R.id.rl_nowcombo)
    RelativeLayout rlNowcombo;
    @BindView(R.id.tv_line_pt)
    TextView tvLinePt;
    @BindView(R.id.tv_remainFlow)
    TextView tvRemainFlow;
    @BindView(R.id.rl_endtime)
    RelativeLayout rlEndtime;
    @BindView(R.id.btn_chargecard)
    Button btnChangecard;
    @BindView(R.id.refresh)
    PullToRefreshLayout refresh;
    @BindView(R.id.ll_flowInfo)
    LinearLayout ll_flowInfo;

    /**
     * Read from the launching intent in onCreateView; passed to every presenter call and to each
     * activity this fragment starts.
     */
    private String mIccid;
    private String mDeviceid;

    /**
     * Reason text from the last activated model; whether it is null decides if btnAC is enabled
     * for code 3 and whether onClick shows the reason dialog.
     */
    private String errorMsg;
    FlowContract.Presenter myImpPresenter;
    private int resultcode;
    /**
     * Real-name code from the last activated model, matching the constants below; it stays 0,
     * which is NOTVERFIY, until such a model arrives.
     */
    private int authCode;
    /**
     * Assigned only when an activated model arrives, so the recharge click does nothing before
     * that.
     */
    private FlowInfoModel infoModel;
    /**
     * Labels for btnAC, indexed directly by authCode, so the array needs an entry at every code
     * the model can return.
     */
    private String[] stringArray;
    /**
     * Card type from the TYPE intent extra; it is compared only with unlimitedCard.
     */
    private int typeCard;
    private final int NOTVERFIY = 0;      //未实名
    private final int VERFIYED = 1;       //已实名
    private final int VERFIYFIRSTSUCCESS = 2;
    private final int VERFIYTOCHECKING = 3;    //待审核
    private final int VERFUYDENY = 4;         //认证失败
    private final int COMMITTED = 5;       //已提交
    /**
     * Compared with typeCard, never with authCode, although it shares the value 3 with
     * VERFIYTOCHECKING.
     */
    private final int unlimitedCard = 3;     //无限量卡


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_flow_card_info, container, false);
        // Binding must come first: every @BindView field is null until this call, and the lines
        // after it write to tvIccid and refresh.
        ButterKnife.bind(this, root);
        mIccid = SimplifyFactory.getIntentString(getActivity(), "ICCID");
        // The intent's ICCID shows at once; initView replaces it with the card's ICCID from the
        // model when that is non-empty.
        tvIccid.setText(mIccid);
        mDeviceid = SimplifyFactory.getIntentString(getActivity(), "DEVICEID");
        typeCard = SimplifyFactory.getIntentInt(getActivity(),"TYPE");

        //设置认证状态
        stringArray = getResources().getStringArray(R.array.auth_arry);

        // 定义刷新时的头布局类型
        refresh.setOnPullListener(this);
        // Inflated with no parent because setCustomRefreshView hands it to the refresh layout to
        // use as its header.
        DefalutHeadView view=(DefalutHeadView) LayoutInflater.from(getContext()).inflate(R.layout.headview, null);
        view.setHead(true);
        refresh.setCustomRefreshView(view);
        return root;
    }

    public static FlowInfoFragment newInstance() {
        return new FlowInfoFragment();
    }

    @Override
    public void setPresenter(FlowContract.Presenter presenter) {
        // checkNotNull throws for a null presenter, so a missing presenter fails here rather than
        // later in onResume.
        myImpPresenter = $Gson$Preconditions.checkNotNull(presenter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from certification or recharge reloads the card data.
        myImpPresenter.start();
        myImpPresenter.getData(mIccid);
    }

    @Override
    public void initView(FlowInfoModel model) {
        // A null model disables the buttons and finishes the refresh spinner.
        if (model==null){
            refresh.refreshFinish(0);
            btnAC.setEnabled(false);
            btnChangecard.setEnabled(false);
        }else {
            refresh.refreshFinish(0);
            // An inactive card skips all plan and auth fields, leaving infoModel, authCode and
            // errorMsg as any earlier load set them.
            if (model.isActivate()){
                infoModel = model;
                List<Packagemsg> list=model.getPackagemsg();
                Packagemsg packagemsg=null;
                if (list!=null && !list.isEmpty()){
                    packagemsg=list.get(0);           //取第一套餐
                }
                // With no package, tvLineContext keeps its previous text.
                if (packagemsg!=null){
                    tvLineContext.setText(packagemsg.getPtype());
                }

                resultcode = infoModel.getResultcode();
                // getRealnamemsg and getCardmsg are used without checks, so an activated model
                // must carry both.
                authCode = infoModel.getRealnamemsg().getCode();
                tvDeadDate.setText(getResources().getString(R.string.endDay, infoModel.getCardmsg().getValiddate()));
                errorMsg = infoModel.getRealnamemsg().getMsg();
                // TimeFactory counts the remaining days from the card's valid date, and the count
                // goes into the remainDay format string.
                String validDay = getResources().getString(R.string.remainDay, String.valueOf(TimeFactory.getCompareDay(model.getCardmsg().getValiddate())));
                SpannableStringBuilder style=new SpannableStringBuilder(validDay);
                // Colours from index 2 up to one before the end, leaving the first two characters
                // and the last plain; for a 10-character string, characters 2 through 8 are
                // coloured. The formatted text needs at least three characters for these bounds.
                style.setSpan(new ForegroundColorSpan(Color.rgb(0xf5,0xa5,0x25)),2,validDay.length()-1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tvValueDay.setText(style);
                // Unlimited cards show the same placeholder in all three flow fields; otherwise
                // the first package's total, used and remaining sizes are formatted, and with no
                // package the fields stay unchanged.
                if (typeCard==unlimitedCard && infoModel.isActivate()){
                    tvTotalFlow.setText(R.string.unlimited_card_show);
                    tvUsedFlow.setText(R.string.unlimited_card_show);
                    tvRemainFlow.setText(R.string.unlimited_card_show);
                }else if(packagemsg!=null){
                    tvTotalFlow.setText(ByteUtil.FormetFlowSize(packagemsg.getTotal()));
                    tvUsedFlow.setText(ByteUtil.FormetFlowSize(packagemsg.getUsed()));
                    tvRemainFlow.setText(ByteUtil.FormetFlowSize(packagemsg.getAllowance()));
                }
                if (!TextUtils.isEmpty(model.getCardmsg().getIccid())){
                    tvIccid.setText(model.getCardmsg().getIccid());
                }

                // For every activated card the recharge button ends up enabled; only btnAC's
                // enabled state depends on the auth code.
                btnChangecard.setEnabled(false);
                // btnAC is clickable when the card is unverified, denied, or pending with a
                // message; for example, code 3 with a null message leaves it disabled.
                if (authCode==NOTVERFIY || authCode == VERFUYDENY ||
                        (authCode==VERFIYTOCHECKING && errorMsg!=null)){
                    btnAC.setEnabled(true);
                } else {
                    btnAC.setEnabled(false);
                }
                btnChangecard.setEnabled(true);
                btnAC.setText(stringArray[authCode]);
                // Only VERFIYED and VERFUYDENY get their own drawables; codes 0, 2, 3 and 5 share
                // btn_to_ac_selector, and any other code keeps the current background.
                switch (authCode) {
                    case VERFIYED:
                        btnAC.setBackground(getResources().getDrawable(R.drawable.btn_ac_success_selector));
                        break;
                    case VERFIYFIRSTSUCCESS:
                        btnAC.setBackground(getResources().getDrawable(R.drawable.btn_to_ac_selector));
                        break;
                    case COMMITTED:
                        btnAC.setBackground(getResources().getDrawable(R.drawable.btn_to_ac_selector));
                        break;
                    case NOTVERFIY:
                        btnAC.setBackground(getResources().getDrawable(R.drawable.btn_to_ac_selector));
                        break;
                    case VERFUYDENY:
                        btnAC.setBackground(getResources().getDrawable(R.drawable.btn_ac_fail_selector));
                        break;
                    case VERFIYTOCHECKING:
                        btnAC.setBackground(getResources().getDrawable(R.drawable.btn_to_ac_selector));
                }
                rlSum.setVisibility(View.VISIBLE);
                btnChangecard.setVisibility(View.VISIBLE);
                mBTN_Active.setVisibility(View.GONE);
            }else {
                // Inactive card: the activate button replaces recharge, and btnAC is labelled as
                // unverified, with its enabled state left unchanged.
                btnAC.setText(stringArray[NOTVERFIY]);
                btnAC.setBackground(getResources().getDrawable(R.drawable.btn_to_ac_selector));
                rlSum.setVisibility(View.VISIBLE);
                btnChangecard.setVisibility(View.GONE);
                mBTN_Active.setVisibility(View.VISIBLE);
            }

        }

    }

    @OnClick({R.id.btn_AC, R.id.btn_chargecard,R.id.btn_active})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_AC:             //认证
                // Reads authCode from the last activated load; codes 2 and 5 take no action, and
                // neither does code 3 without a message.
                switch (authCode) {
                    case NOTVERFIY:
                        // Certification receives the card's ICCID and empty user and phone IDs.
                        Intent mIntent = new Intent(getContext(), NewCertification1Activity.class);
                        mIntent.putExtra("USER_ID", "");
                        mIntent.putExtra("CARD_ID", mIccid);
                        mIntent.putExtra("PHONE_ID", "");
                        startActivity(mIntent);
                        break;
                    case VERFIYED:
                        //不做操作
                        break;
                    case VERFIYTOCHECKING:
                        if (errorMsg != null) {
                            showDialog();
                        }
                        break;
                    case VERFUYDENY:
                        // A denied card with no reason goes straight to certification; with a
                        // reason, the dialog shows it first and offers the same route.
                        if (errorMsg == null) {
                            Intent intent = new Intent(getContext(), NewCertification1Activity.class);
                            intent.putExtra("USER_ID", "");
                            intent.putExtra("CARD_ID", mIccid);
                            intent.putExtra("PHONE_ID", "");
                            startActivity(intent);
                        } else {
                            showDialog();
                        }
                        break;
                }
                break;
            case R.id.btn_chargecard:           //充值
                // Does nothing until an activated model has loaded.
                if (infoModel!=null){
                    int idstatus = infoModel.getCardmsg().getIdstatus();
                    // For idstatus 0 or 3, the ICCID is also written to the cache before the combo
                    // screen opens.
                    if (idstatus==0 || idstatus==3 ){
                        CacheOptFactory.saveIccid(getContext(),mIccid);
                    }
                    Intent intent=new Intent(getContext(),TeleComComboActivity.class);
                    intent.putExtra("ICCID",mIccid);
                    intent.putExtra("DEVICEID",mDeviceid);
                    startActivity(intent);
                }
                break;
            case R.id.btn_active:
                // On success the presenter fetches again, which calls initView, and an activated
                // card then swaps the activate button for recharge.
                myImpPresenter.activeCard(mIccid);
                break;
        }
    }

    private void showDialog() {
        // The dialog's custom view supplies the reason text, a close button and a button that
        // restarts certification.
        MaterialDialog materialDialog = new MaterialDialog.Builder(getContext())
                .customView(R.layout.dialog_vf_custom, false).build().getBuilder().show();
        materialDialog.show();
        View contentView = materialDialog.getCustomView();
        ImageButton ibDismisss = (ImageButton) contentView.findViewById(R.id.dismiss);
        TextView message = (TextView) contentView.findViewById(R.id.tv_reasonFail);
        if (errorMsg != null) {
            message.setText(errorMsg);
        }
        Button btnToVf = (Button) contentView.findViewById(R.id.btn_toVf);
        // Code 3 is VERFIYTOCHECKING: the dialog shows the message but hides the route back to
        // certification.
        if (authCode == 3) {
            btnToVf.setVisibility(View.INVISIBLE);
        }
        ibDismisss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
        btnToVf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same extras as the direct certification path in onClick; the dialog closes after
                // the activity starts.
                Intent mIntent = new Intent(getContext(), NewCertification1Activity.class);
                mIntent.putExtra("USER_ID", "");
                mIntent.putExtra("CARD_ID", mIccid);
                mIntent.putExtra("PHONE_ID", "");
                startActivity(mIntent);
                materialDialog.dismiss();
            }
        });
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-to-refresh reloads the data; initView ends the refresh.
        myImpPresenter.getData(mIccid);

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

}
