/*
 * Lists rate plans for one SIM card so the user can either buy a package (TYPE extra 1) or upgrade
 * traffic (any other value). The plans appear in a three-column grid where header rows span the
 * full width. onCreate reads the extras and requests plans through RatePlanUtil. The success
 * callback regroups them into a flat list with header entries, builds the adapter and adds the
 * spacing decoration. A tap reaches onItemClick, which builds confirmation text from the plan and
 * the card's end date. Confirming in dialog opens NewyanChooseRechargeActivity with the plan id.
 * onResume closes this page once the shared ISPAYOK flag is set.
 */
package com.mivenix.newyan.app.device.activity.recharge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quatato.newyanmodel.model.DataBean;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.device.activity.recharge.adpter.RechargeRecylerAdapter;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.component.MaterialDialogUtil;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.PixelUtil;
import com.mivenix.newyan.tools.TimeFactory;
import com.mivenix.newyan.util.RatePlanUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * 号卡充值界面
 *
 */
public class RechargeActivity extends BaseNoMainActivity implements RechargeRecylerAdapter.OnItemClickListener {

    @BindView(R.id.rl_line)
    RelativeLayout mRlLine;
    @BindView(R.id.tv_pt)
    TextView mTvPt;
    @BindView(R.id.tv_pt_content)
    TextView mTvPtContent;
    @BindView(R.id.ibtn_close)
    ImageButton mIbtnClose;

    private RecyclerView mRecylerView;
    private List<DataBean.RatePlansBean> mRechargeBeanList;
    private RechargeRecylerAdapter mAdapter;
    /**
     * Both strings are loaded in onCreate. onStart compares mTitle against mStrBuyCombo to decide
     * the mode.
     */
    String mStrBuyCombo;
    String mStrUpgrade;
    /**
     * A value of 1 means buying a package, and anything else means upgrading. onStart rewrites it
     * to 1 or 0 from mTitle. The same value is passed to the adapter and forwarded as TYPE.
     */
    private int mType;
    private String mTitle;
    private String mIccid;
    private String mDeviceid;
    /**
     * This is the card end date parsed from ENDTIME. It is replaced by the current time when that
     * end time has already passed, so purchase months are counted from the later of the two.
     */
    private Date mEndDate;

    private String mEndTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newyanr_recharge);
        ButterKnife.bind(this);

        mStrBuyCombo = getString(R.string.buycombo);
        mStrUpgrade = getString(R.string.upgrade);

        // The launching intent must carry extras; otherwise getExtras() returns null and these
        // reads throw.
        mDeviceid = getIntent().getExtras().getString("DEVICEID");
        mType = getIntent().getExtras().getInt("TYPE");
        mIccid = getIntent().getExtras().getString("ICCID");

        mEndTime = getIntent().getExtras().getString("ENDTIME");
        mEndDate = TimeFactory.parseToDateyyyyMMddHHmmss(mEndTime);
        // When no time remains until ENDTIME (zero or fewer milliseconds), dates are counted from
        // now instead of from the past end date.
        if (TimeFactory.getMillisUntil(mEndTime) <= 0) {
            mEndDate = new Date();
        }

        mTitle = (mType == 1 ? mStrBuyCombo : mStrUpgrade);

        mRecylerView = (RecyclerView) findViewById(R.id.recyler_item);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header entries take all 3 spans, so each group label gets its own row, while
                // ordinary plans take one cell. mAdapter is read here at layout time, after a
                // success callback has assigned it.
                return mAdapter.getRatePlansBeanList().get(position).ishead() ? 3 : 1;
            }
        });

        mRecylerView.setLayoutManager(gridLayoutManager);


        if (mType == 1) {
            PurchasePackage();
        } else {
            UpgradeTraffic();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // mType is derived again from mTitle on every start, so any TYPE other than 1 becomes 0.
        // The warning text and the action bar title follow that value.
        if (mTitle.equals(mStrBuyCombo)) {
            mType = 1;
            mTvPtContent.setText(R.string.wran2);
            setActionBarTitle(R.string.buycombo);
        } else {
            mType = 0;
            mTvPtContent.setText(R.string.wran1);
            setActionBarTitle(R.string.upgrade);
        }
    }


    @OnClick(R.id.ibtn_close)
    public void closePt() {
        mRlLine.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // ISPAYOK is a static flag on NewyanChooseRechargeActivity. When it is set on return, this
        // page finishes and clears the flag, so it takes effect only once.
        if (NewyanChooseRechargeActivity.ISPAYOK) {
            finish();
            NewyanChooseRechargeActivity.ISPAYOK = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 获得流量包信息
     */
    public void PurchasePackage() {

        // The result is cast to DataBean and grouped by setPackagedate. Its canOrder value decides
        // whether the adapter allows ordering. Decoration spacing is 10 dp over 3 spans.
        RatePlanUtil.getOrderRatePlan(new SubscriberCallBack(this) {
            @Override
            public void onRequestSusses(Object object) {
                super.onRequestSusses(object);
                DataBean dataBean = (DataBean) object;

                mRechargeBeanList = setPackagedate(dataBean);
                mAdapter = new RechargeRecylerAdapter(RechargeActivity.this, mRechargeBeanList, mType);
                mAdapter.setCanOrder(dataBean.getCanOrder());
                mAdapter.setOnItemClickListener(RechargeActivity.this);
                mRecylerView.setAdapter(mAdapter);

                mRecylerView.addItemDecoration(new ItemDecoration(10, 3));
            }
        }, mIccid);
    }

    /**
     * Groups plans by type into lists that each start with a header whose text comes from getType.
     * A plan with showType 0 is not added to its own type list; putCurrToMap places it under key
     * 999 instead, although its type still gets a header. The lists are joined in the order 999,
     * 0, 1, 2, and plans of any other type are dropped. Example: A(type 0, show 0), B(type 0, show
     * 1) and C(type 2, show 1) become [999 header, copy of A, continue entry if orderable, type-0
     * header, B, type-2 header, C].
     */
    public List<DataBean.RatePlansBean> setPackagedate(DataBean dataBean) {
        HashMap<Integer, List<DataBean.RatePlansBean>> map = new HashMap<>();
        List<DataBean.RatePlansBean> resultdatas = new ArrayList<>();
        List<DataBean.RatePlansBean> datas = dataBean.getRatePlans();

        for (DataBean.RatePlansBean rpb : datas) {
            List<DataBean.RatePlansBean> mapDatas = null;
            if (!map.containsKey(rpb.getType())) {
                mapDatas = new ArrayList<>();
                DataBean.RatePlansBean hrpb = new DataBean.RatePlansBean();
                hrpb.setIshead(true);
                hrpb.setDescription(getType(getContext(), rpb.getType()));
                mapDatas.add(hrpb);
                map.put(rpb.getType(), mapDatas);
            } else
                mapDatas = map.get(rpb.getType());
            if (rpb.getShowType() == 0) {
                putCurrToMap(map, rpb, dataBean.getCanOrder());
            } else
                mapDatas.add(rpb);

            map.put(rpb.getType(), mapDatas);
        }
        resultdatas.clear();
        setDataByMap(resultdatas, map, 999, 0, 1, 2);
        return resultdatas;
    }

    /**
     * Appends the lists in the order the types are given, skipping any key the map lacks.
     */
    public void setDataByMap(List<DataBean.RatePlansBean> data, HashMap<Integer, List<DataBean.RatePlansBean>> map, int... types) {
        for (int t : types) {
            List<DataBean.RatePlansBean> d = map.get(t);
            if (d != null)
                data.addAll(d);
        }
    }

    /**
     * Builds the 999 group: a header, a copy of the plan with showType 0, and, when iscanorder is
     * true, a continue entry with the same id, type and description. Each call replaces key 999,
     * so when several plans have showType 0, only the last one is kept.
     */
    public void putCurrToMap(HashMap<Integer, List<DataBean.RatePlansBean>> map, DataBean.RatePlansBean rpb, boolean iscanorder) {
        List<DataBean.RatePlansBean> mapDatas = new ArrayList<>();
        DataBean.RatePlansBean currhd = new DataBean.RatePlansBean();
        DataBean.RatePlansBean currd = new DataBean.RatePlansBean();
        currhd.setIshead(true);
        currhd.setDescription(getType(getContext(), 999));
        mapDatas.add(currhd);

        currd.setShowType(0);
        currd.setDescription(rpb.getDescription());
        currd.setType(rpb.getType());
        currd.setId(rpb.getId());
        currd.setExpense(rpb.getExpense());
        currd.setMonthlyData(rpb.getMonthlyData());

        mapDatas.add(currd);
        if (iscanorder) {
            DataBean.RatePlansBean continued = new DataBean.RatePlansBean();
            continued.setContinue(true);
            continued.setId(rpb.getId());
            continued.setType(rpb.getType());
            continued.setDescription(rpb.getDescription());
            mapDatas.add(continued);
        }
        map.put(999, mapDatas);
    }

    /**
     * Maps type 0, 1 and 2 to entries 1, 2 and 3 of the trafficpackage array. Any other value,
     * such as 999, maps to entry 0, so the array must hold at least four entries.
     */
    public static String getType(Context context, int type) {
        String mTrafficPack[] = context.getResources().getStringArray(R.array.trafficpackage);
        String msgTitle = "";
        switch (type) {
            case 0:
                msgTitle = mTrafficPack[1];
                break;
            case 1:
                msgTitle = mTrafficPack[2];
                break;
            case 2:
                msgTitle = mTrafficPack[3];
                break;
            default:
                msgTitle = mTrafficPack[0];

        }
        return msgTitle;
    }

    /**
     * 流量升级
     */
    public void UpgradeTraffic() {
        // The result is cast to a plan list. Upgrades always allow ordering, whatever the server
        // reports.
        RatePlanUtil.getUpgradeRatePlan(new SubscriberCallBack(this) {
            @Override
            public void onRequestSusses(Object object) {
                super.onRequestSusses(object);
                List<DataBean.RatePlansBean> list = (List<DataBean.RatePlansBean>) object;
                mRechargeBeanList = setData(list);
                mAdapter = new RechargeRecylerAdapter(RechargeActivity.this, mRechargeBeanList, mType);
                mAdapter.setCanOrder(true);
                mAdapter.setOnItemClickListener(RechargeActivity.this);
                mRecylerView.setAdapter(mAdapter);
                mRecylerView.addItemDecoration(new ItemDecoration(10, 3));
            }
        }, mIccid);
    }

    /**
     * Puts zero-expense plans at the front, each one inserted first, so they end up in reverse of
     * their input order. All other plans keep their order, and a pt_flowup header goes at index 0.
     * Example: [A(5), B(0), C(0), D(8)] becomes [header, C, B, A, D].
     */
    public List<DataBean.RatePlansBean> setData(List<DataBean.RatePlansBean> ratePlansBean) {

        LinkedList<DataBean.RatePlansBean> ratePlansBeanList = new LinkedList();

        for (int i = 0; i < ratePlansBean.size(); i++) {
            if (ratePlansBean.get(i).getExpense() == 0) {
                ratePlansBeanList.addFirst(ratePlansBean.get(i));
            } else {
                ratePlansBeanList.add(ratePlansBean.get(i));
            }
        }
        DataBean.RatePlansBean RatePlansBean = new DataBean.RatePlansBean();
        RatePlansBean.setIshead(true);
        RatePlansBean.setDescription(getString(R.string.pt_flowup));
        ratePlansBeanList.add(0, RatePlansBean);
        return new ArrayList(ratePlansBeanList);
    }


    /**
     * In purchase mode, the confirmation uses mEndDate's year and month for type 0, six months
     * later for type 1, and one year later for type 2. An item flagged canbuy uses mEndDate with
     * the description of the entry before it. In upgrade mode, it always uses the current year and
     * month with the item's monthly data. Calendar months are zero-based, so 1 is added.
     */
    @Override
    public void onItemClick(final int position) {
        //获取当前年月
        Calendar nowTime = Calendar.getInstance();
        int year = nowTime.get(Calendar.YEAR);
        int month = nowTime.get(Calendar.MONTH) + 1;

        String content = "";
        String title = "";
        if (mType == 1) {
            title = mStrBuyCombo;
            if (mAdapter.getRatePlansBeanList().get(position).isCanbuy()) {
                String surebuy = getString(R.string.pt_surebuy);
                nowTime.setTime(mEndDate);
                // position - 1 reads the entry just above the tapped one in the adapter list.
                content = String.format(surebuy, nowTime.get(Calendar.YEAR), nowTime.get(Calendar.MONTH) + 1, mAdapter.getRatePlansBeanList().get(position - 1).getDescription());
            } else {
                DataBean.RatePlansBean ratePlansBean = mAdapter.getRatePlansBeanList().get(position);
                int type = ratePlansBean.getType();
                if (type == 0) {
                    nowTime.setTime(mEndDate);
                    content = getString(R.string.pt_surebuy, nowTime.get(Calendar.YEAR), nowTime.get(Calendar.MONTH) + 1, ratePlansBean.getDescription());
                } else if (type == 1) {
                    Date date = TimeFactory.addMonths(mEndDate, 6);
                    nowTime.setTime(date);
                    content = getString(R.string.pt_surebuy, nowTime.get(Calendar.YEAR), nowTime.get(Calendar.MONTH) + 1, ratePlansBean.getDescription());
                } else if (type == 2) {
                    Date date = TimeFactory.addYears(mEndDate, 1);
                    nowTime.setTime(date);
                    content = getString(R.string.pt_surebuy, nowTime.get(Calendar.YEAR), nowTime.get(Calendar.MONTH) + 1, ratePlansBean.getDescription());
                } else {
                    content = "错误";
                }
            }
        } else {
            title = mStrUpgrade;
            String itemmonthly = mAdapter.getRatePlansBeanList().get(position).getMonthlyData();
            content = getString(R.string.pt_sureupto, year, month, itemmonthly);
        }
        dialog(title, content, position);
    }

    /**
     * The neutral button only dismisses. The negative button, labelled pt_ok, starts
     * NewyanChooseRechargeActivity with ICCID, DEVICEID, the current mType and the tapped plan's
     * id, reading the plan again from the adapter at that position.
     */
    protected void dialog(String title, String content, final int position) {
        MaterialDialogUtil.getMaterialDialog(getContext()).title(title)
                .content(content)
                .neutralText(R.string.pt_cancel)
                .negativeText(R.string.pt_ok)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.NEGATIVE) {
                            final DataBean.RatePlansBean rpb = mAdapter.getRatePlansBeanList().get(position);
                            Bundle b = new Bundle();
                            b.putString("ICCID", mIccid);
                            b.putString("DEVICEID", mDeviceid);
                            b.putInt("TYPE", mType);
                            b.putInt("ID", rpb.getId());
                            startActivity(new Intent(RechargeActivity.this, NewyanChooseRechargeActivity.class)
                                    .putExtras(b));
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    /**
     * Adds spacing between grid cells. mSpace (given in dp, converted to px) goes left of the
     * first column and below every item, and also above first-row items. The gap between columns
     * is spread in steps of mRadixX, which is mSpace divided by the span count using integer
     * division.
     */
    class ItemDecoration extends RecyclerView.ItemDecoration {

        private int mSpace;//px
        private int mSpanCount;
        private int mRadixX;
        private int mCountInFirstLine = 1;

        public ItemDecoration(int space, int spanCount) {
            mSpace = PixelUtil.dp2px(RechargeActivity.this, space);
            mSpanCount = spanCount;
            mRadixX = mSpace / spanCount;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int position = parent.getChildAdapterPosition(view);

            int spanSize = 1;
            int spanIndex = 0;

            if (params instanceof GridLayoutManager.LayoutParams) {
                GridLayoutManager.LayoutParams gridParams = (GridLayoutManager.LayoutParams) params;
                spanSize = gridParams.getSpanSize();
                spanIndex = gridParams.getSpanIndex();

                //设置第一行显示的条目数
                if (spanIndex == 0 && mSpanCount > 1 && position == 0) {
                    int tempPosition = position;
                    int tempSpanIndex = 0;
                    int countInLine = 0;

                    do {
                        countInLine++;
                        if (tempPosition < state.getItemCount() - 1) {
                            GridLayoutManager.SpanSizeLookup spanSizeLookup = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup();
                            tempSpanIndex = spanSizeLookup.getSpanIndex(++tempPosition, mSpanCount);
                        } else {
                            tempSpanIndex = 0;
                        }

                        if (tempSpanIndex == 0) {
                            if (position == 0) {
                                mCountInFirstLine = countInLine;
                                break;
                            }
                        }
                    } while (tempSpanIndex != 0);
                }
            }

            // Span data outside 1..mSpanCount, or a negative index, gets no offsets at all.
            // Non-grid layout params fall through with size 1 and index 0.
            if (spanSize < 1 || spanIndex < 0 || spanSize > mSpanCount) {
                return;
            }

            // With mSpace 30 and 3 spans, mRadixX is 10. Index 0 gets left 30 and right 10, index
            // 1 gets 20 and 20, index 2 gets 10 and 30, and a full-width header gets 30 and 30.
            outRect.left = ((mSpace) - mRadixX * spanIndex);
            outRect.right = (mRadixX + mRadixX * (spanIndex + spanSize - 1));
            //第一行的条目顶部也留出间距
            if (position < mCountInFirstLine) {
                outRect.top = (mSpace);
            }

            outRect.bottom = (mSpace);

        }
    }
}
