/*
 * A paged list of trade orders, shown in a pull-to-refresh view. Pulling down reloads page 1 and
 * replaces the list. Pulling up appends the next page, but only while the last response reported
 * more pages. Both paths fill the same list that the adapter reads and then notify it. The tab
 * position and search text come from the arguments set by getInstance, and both are sent with
 * every request. An empty list on resume triggers an automatic refresh.
 */
package com.mivenix.newyan.app.account.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quatato.newyanmodel.model.TradeRecord;
import com.quatato.newyanmodel.model.TradeRecordList;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.account.fragment.adpter.TradeAdpter;
import com.mivenix.newyan.base.fragment.BaseFragment;
import com.mivenix.newyan.component.SwipeRecyclerView;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.util.RatePlanUtil;
import com.yl.pulltorefresh.PullToRefreshLayout;
import com.yl.pulltorefresh.PullableRecyclerView;
import com.yl.pulltorefresh.ipull.OnPullListener;

import java.util.ArrayList;
import java.util.List;

public class TradeFragment extends BaseFragment implements OnPullListener {

    @BindView(R.id.srv_trade)
    SwipeRecyclerView mSRVTrade;
    @BindView(R.id.prv_trade)
    PullableRecyclerView mPRVTrade;
    /**
     * This same list instance is handed to the adapter, so clearing or appending here and then
     * calling notifyDataSetChanged is how rows change.
     */
    List<TradeRecord> mDatas = new ArrayList<>();
    TradeAdpter mTradeAdpter;

    int mPosition = DEFALUTALL;
    private static String TYPE = "TYPE";
    private static String NAME = "NAME";
    public static int DEFALUTALL = 0;
    /**
     * Pages are numbered from 1. A refresh resets mPageNum to 1, and a load-more moves it to the
     * page number the server returns.
     */
    int mPageSize = 10, mPageNum = 1;
    private String mName = null;
    boolean hasNext = true;
    SubscriberCallBack mRefreshSubscriberCallBack;
    SubscriberCallBack mLoadMoreSubscriberCallBack;

    @Override
    public int getMenuRid() {
        return 0;
    }

    @Override
    protected void initView(View rootView) {
        ButterKnife.bind(this, rootView);
        // getArguments is read without a null check, so the fragment must be built through
        // getInstance.
        mPosition = getArguments().getInt(TYPE, DEFALUTALL);
        mName = getArguments().getString(NAME);
        mPRVTrade.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        mPRVTrade.setLayoutManager(layoutManager);
        mSRVTrade.setOnPullListener(this);
        // The adapter shows the noorder icon and empty_order text in place of rows while mDatas is
        // empty.
        mTradeAdpter= new TradeAdpter(getContext(), mDatas, R.mipmap.noorder, getString(R.string.empty_order));
        mPRVTrade.setAdapter(mTradeAdpter);
    }

    @Override
    public void onResume() {
        super.onResume();
        isEmpty();
    }

    @Override
    protected int getFragmentResViewId() {
        return R.layout.fragment_trade;
    }

    /**
     * Position 0 (DEFALUTALL) is the unfiltered tab. searchContent becomes the name filter passed
     * to each orderList call.
     */
    public static TradeFragment getInstance(int position, String searchContent) {
        TradeFragment fragment = new TradeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, position);
        bundle.putString(NAME, searchContent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pr) {
        // hasNext is set to true before the request so that a later load-more is allowed even if
        // an earlier run reached the last page.
        mPageNum = 1;
        hasNext = true;
        mRefreshSubscriberCallBack = new SubscriberCallBack(getContext(), false) {
            @Override
            public void onRequestSusses(Object responseBean) {
                super.onRequestSusses(responseBean);
                TradeRecordList mTradeRecordList = (TradeRecordList) responseBean;
                hasNext = mTradeRecordList.isHasNextPage();
                // The list is replaced rather than appended, and mPageNum stays 1 after a refresh.
                mDatas.clear();
                mDatas.addAll(mTradeRecordList.getList());
                mTradeAdpter.notifyDataSetChanged();
                mSRVTrade.refreshFinish(0);
            }

            @Override
            public boolean isSelfDealError(int code) {
                // Any server error code or network error ends the refresh with 1 instead of 0 and
                // leaves the current rows in place.
                mSRVTrade.refreshFinish(1);
                return true;
            }

            @Override
            public boolean isSelfDealNetError() {
                mSRVTrade.refreshFinish(1);
                return true;
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }
        };
        // The "all" tab sends no status filter; other tabs map to status (position - 1)
        RatePlanUtil.orderList(mRefreshSubscriberCallBack, null, mPosition == DEFALUTALL ? null : mPosition - 1, mPageNum, mPageSize, mName);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pr) {
        // A new callback is created on each pull, and its field reference is kept so onDestroy can
        // unsubscribe it.
        mLoadMoreSubscriberCallBack = new SubscriberCallBack(getContext(), false) {
            @Override
            public void onRequestSusses(Object responseBean) {
                super.onRequestSusses(responseBean);
                TradeRecordList mTradeRecordList = (TradeRecordList) responseBean;
                hasNext = mTradeRecordList.isHasNextPage();
                mPageNum = mTradeRecordList.getPageNum();
                mDatas.addAll(mTradeRecordList.getList());
                mTradeAdpter.notifyDataSetChanged();
                mSRVTrade.loadmoreFinish(0);
            }

            @Override
            public boolean isSelfDealError(int code) {
                mSRVTrade.loadmoreFinish(1);
                return true;
            }

            @Override
            public boolean isSelfDealNetError() {
                mSRVTrade.loadmoreFinish(1);
                return true;
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }
        };
        // Example: after a refresh, mPageNum is 1 and page 2 is requested; on success mPageNum
        // takes the returned page number and the rows are appended. When hasNext is false, no
        // request is made, and the load-more ends at once with 1 and the finished text.
        if (hasNext) {
            RatePlanUtil.orderList(mLoadMoreSubscriberCallBack, null, mPosition == DEFALUTALL ? null : mPosition - 1, mPageNum + 1, mPageSize, mName);
        } else {
            mSRVTrade.loadmoreFinish(1);
            mSRVTrade.setLoadMoreFinishText("已全部加载完毕");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing the pending refresh and load-more callbacks keeps their success handlers
        // from touching the list view and adapter after the fragment is destroyed.
        if (mRefreshSubscriberCallBack != null && !mRefreshSubscriberCallBack.isUnsubscribed()) {
            mRefreshSubscriberCallBack.unsubscribe();
        }
        if (mLoadMoreSubscriberCallBack != null && !mLoadMoreSubscriberCallBack.isUnsubscribed()) {
            mLoadMoreSubscriberCallBack.unsubscribe();
        }
    }

    // Starts a refresh when there is no data yet
    public boolean isEmpty() {
        // mSRVTrade can still be null if this runs before initView has bound the views; in that
        // case no refresh starts, but the emptiness result is still returned.
        if (mDatas != null) {
            if (mDatas.isEmpty() && mSRVTrade != null) {
                mSRVTrade.autoRefresh();
            }
            return mDatas.isEmpty();
        } else {
            return true;
        }
    }
}
