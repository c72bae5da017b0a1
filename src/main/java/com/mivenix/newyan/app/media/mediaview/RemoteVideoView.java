/*
 * A pull-to-refresh list of the current account's successfully downloaded remote videos, read
 * through DataBaseUtil.getSussceDownloadVideo. mDatas is the list the adapter was built with, so
 * onRefresh and setPosition clear and refill it and then notify the adapter. Check mode,
 * select-all and deletion are delegated to the adapter, and after a delete autoRefresh is started.
 */
package com.mivenix.newyan.app.media.mediaview;

import android.content.Context;

import com.mivenix.newyan.app.media.mediaview.adapter.RemoteVideoAdpter;
import com.mivenix.newyan.app.media.mediaview.intef.CheckItemDefalut;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.component.SwipeRecyclerView;
import com.mivenix.newyan.component.interf.OnCheckChangeListener;
import com.mivenix.newyan.db.DataBaseUtil;
import com.mivenix.newyan.model.InstructionModel;
import com.mivenix.newyan.model.RemoteVideoTask;
import com.yl.pulltorefresh.PullToRefreshLayout;
import com.yl.pulltorefresh.ipull.OnPullListener;

import java.util.List;

public class RemoteVideoView extends SwipeRecyclerView implements CheckItemDefalut,OnPullListener {
    List<RemoteVideoTask> mDatas;
    RemoteVideoAdpter mRemoteVideoAdpter;
    private Context mContext;


    public RemoteVideoView(Context context, int emptyresid, String emptystr) {
        super(context);
        mContext = context;
        mDatas = DataBaseUtil.getSussceDownloadVideo(CacheOptFactory.getAccountId(getContext()));
        mRemoteVideoAdpter = new RemoteVideoAdpter(getContext(), emptyresid, emptystr, mDatas);
        setAdapter(mRemoteVideoAdpter);
        mRV.setHasFixedSize(true);
        setOnPullListener(this);
    }

    @Override
    public boolean isHaveLoadMore() {
        return false;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener oncheckchangelistener) {
        mRemoteVideoAdpter.setmOnCheckChangeListener(oncheckchangelistener);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // the adapter holds mDatas, so refill it in place
        List<RemoteVideoTask> data = DataBaseUtil.getSussceDownloadVideo(CacheOptFactory.getAccountId(getContext()));
        mDatas.clear();
        mDatas.addAll(data);
        mRemoteVideoAdpter.notifyDataSetChanged();
        // The query returns its rows directly, so the indicator can close at once; this query
        // covers the whole account, not one device.
        refreshFinish(0);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void setCheckMode(boolean isCheck) {
        // Notifies the adapter only when the mode actually changes.
        if (mRemoteVideoAdpter.isCheck() != isCheck) {
            mRemoteVideoAdpter.setCheck(isCheck);
            mRemoteVideoAdpter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCheckAllData(boolean isCheck) {
        mRemoteVideoAdpter.setCheckDataAll(isCheck);
    }

    @Override
    public void deleteCheck(Object object) {
        InstructionModel model = (InstructionModel) object;
        // Removes the selected entries through the adapter, then starts autoRefresh to reload the
        // list.
        mRemoteVideoAdpter.deleteSelectData();
        autoRefresh();
    }

    /**
     * Narrows the list to the item's device unique id, passing null when item is null, and returns
     * mDatas refilled with the result.
     */
    public List<RemoteVideoTask> setPosition(InstructionModel item) {
        mDatas.clear();
        List<RemoteVideoTask> data = DataBaseUtil.getSussceDownloadVideo(item != null ? item.getDeviceUniqueId() : null, CacheOptFactory.getAccountId(getContext()));
        mDatas.addAll(data);
        mRemoteVideoAdpter.notifyDataSetChanged();
        return mDatas;
    }
}
