/*
 * Shows a device's recorded tracks in a pull-to-refresh list. When a network is present the tracks
 * come from the server and each fetched batch is saved to the local database; otherwise that
 * database is read instead. initView wires the views, adapter, popup and geocoder, reads the
 * cached query (device id and time range) through getTimeCache, and starts the first refresh.
 * Refresh replaces mData and load-more appends to it, and both start an address lookup per track
 * whose answer is written back into the matching item. An edit mode driven by setSelectCheckData
 * lets the user check items and delete them on the server, and results from the search and detail
 * screens return through activityResultSussce with request codes 1000 and 1001.
 */
package com.mivenix.newyan.app.track;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.quatato.newyanmodel.model.DeleteTarckModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.track.activity.TrackDetailActivity;
import com.mivenix.newyan.app.track.activity.TrackForeignDetailActivity;
import com.mivenix.newyan.app.track.activity.TrackSearchActivity;
import com.mivenix.newyan.app.track.adapter.TrackAdapter;
import com.mivenix.newyan.base.fragment.BaseFragment;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.component.MaterialDialogUtil;
import com.mivenix.newyan.component.SelectPopoView;
import com.mivenix.newyan.component.SwipeRecyclerView;
import com.mivenix.newyan.component.interf.OnCheckChangeListener;
import com.mivenix.newyan.db.DataBaseUtil;
import com.mivenix.newyan.model.TrackModel;
import com.mivenix.newyan.network.MapSubscriberCallBack;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.GpsCorrect;
import com.mivenix.newyan.tools.NM;
import com.mivenix.newyan.tools.TimeFactory;
import com.mivenix.newyan.tools.WifiFactory;
import com.mivenix.newyan.util.TrackUtil;
import com.umeng.analytics.MobclickAgent;
import com.yl.pulltorefresh.PullToRefreshLayout;
import com.yl.pulltorefresh.ipull.OnPullListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TrackFrament extends BaseFragment implements View.OnClickListener, GeocodeSearchAdress.TarckGeocodeSearchLinseListener, TrackAdapter.OnRecyclerViewListener, SelectPopoView.OnPopupWindowClick, OnCheckChangeListener, OnPullListener {

    /**
     * Query state filled by getTimeCache from the cache; both millis values at 0 mean no range was
     * chosen.
     */
    String mQueryDeviceId = null;
    Date mQueryStartTime = null;
    Date mQueryEndTime = null;
    long mStartTimeMill = 0;
    long mEndTimeMill = 0;
    String mQueryDeviceName;
    @BindView(R.id.srv)
    SwipeRecyclerView mSwipeRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.trackList)
    RecyclerView trackList;


    @BindView(R.id.tv_left)
    TextView mTV_Left;

    @BindView(R.id.select_all)
    TextView mTv_select;
    @BindView(R.id.pc_left)
    ImageButton mPc_Choose;
    @BindView(R.id.track_head)
    TextView mTv_TrackHead;
    @BindView(R.id.ll_bottom)
    View mLL_Bottom;
    GeocodeSearchAdress mGeocodeSearchAdress;
    private TrackAdapter mAdapter;
    /**
     * Created once in initView and handed to the adapter; every later path changes this same list
     * in place and then notifies the adapter.
     */
    private List<TrackModel> mData;
    private SelectPopoView mSelectPopoView;
    /**
     * The callbacks are held in fields; each new refresh, load-more or address request replaces
     * the previous one.
     */
    SubscriberCallBack mRefreshSubscriberCallBack;
    SubscriberCallBack mLoadMoreSubscriberCallBack;
    MapSubscriberCallBack mMapAddressSubscriberCallBack;

    /**
     * True when mData was last filled from the local database instead of the server; onLoadMore
     * uses it to restart from the server's first batch once a network is back.
     */
    boolean isAddCache = false;

    @Override
    protected void initView(View view) {

        // Binding must come first, because every later step here touches the bound views.
        ButterKnife.bind(this, view);
        trackList.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        trackList.setLayoutManager(layoutManager);
        mSelectPopoView = new SelectPopoView(getContext());
        mSelectPopoView.setmOnPopupWindowClick(this);
        mTV_Left.setOnClickListener(this);
        mTv_select.setOnClickListener(this);
        mPc_Choose.setOnClickListener(this);
        mGeocodeSearchAdress = new GeocodeSearchAdress(getContext());
        mGeocodeSearchAdress.setmTarckGeocodeSearchLinseListener(this);
        mData = new ArrayList<>();
        mAdapter = new TrackAdapter(getContext(), mData, R.mipmap.track_nodata, getString(R.string.empty_notarck));
        mAdapter.setOnRecyclerViewListener(this);
        mAdapter.setmOnCheckChangeListener(this);
        trackList.setAdapter(mAdapter);
        // Runs before autoRefresh so the first request uses the cached device and range, and after
        // binding because it writes mTv_TrackHead.
        getTimeCache();
        // The listener is set before autoRefresh so a refresh started there can reach onRefresh.
        mSwipeRecyclerView.setOnPullListener(this);
        mSwipeRecyclerView.autoRefresh();
        if ("LOCAL".equals("NEUTRAL")) {
            mPc_Choose.setVisibility(View.GONE);
        }
    }


    @Override
    protected int getFragmentResViewId() {
        return R.layout.fragment_track;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }


    @Override
    public int getMenuRid() {
        return 0;
    }

    /**
     * Example: with both cached bounds at 0, the end becomes the current time, the start stays new
     * Date(0), and the header shows the all-tracks string. When exactly one bound is 0, neither
     * branch runs, so the header keeps its earlier text while the fields still take the new
     * values.
     */
    public void getTimeCache() {
        mStartTimeMill = CacheOptFactory.getQueryTrackTime(getContext());
        mEndTimeMill = CacheOptFactory.getQueryEndTrackTime(getContext());
        mQueryStartTime = new Date(mStartTimeMill);
        mQueryEndTime = new Date(mEndTimeMill);
        mQueryDeviceId = CacheOptFactory.getQueryDeviceId(getContext());
        mQueryDeviceName = CacheOptFactory.getQueryDeviceName(getContext());

        if (mStartTimeMill == 0 && mEndTimeMill == 0) {
            mQueryEndTime = new Date();
            mEndTimeMill = mQueryEndTime.getTime();
            mTv_TrackHead.setText(R.string.pt_all);

        } else if (mStartTimeMill != 0 && mEndTimeMill != 0) {
            String start = TimeFactory.parseToYYYYMMDD(mQueryStartTime);
            String end = TimeFactory.parseToYYYYMMDD(mQueryEndTime);
            // A null device name becomes empty, so the header then starts with a single space
            // before the start date, a wide gap, and the end date.
            mTv_TrackHead.setText((mQueryDeviceName == null ? "" : mQueryDeviceName) + " " + start + "                      " + end);
        }

    }

    @Override

    public void onDetach() {
        super.onDetach();

    }


    @Override
    public void onItemClick(int position) {
        if (mData.size() > position) {//防止清空数据的时候点击
            Intent intent;
            if ("LOCAL".equals("FOREIGN")) {
                intent = new Intent(getActivity(), TrackForeignDetailActivity.class);
            } else {
                intent = new Intent(getActivity(), TrackDetailActivity.class);
            }

            intent.putExtra("POSITION", position);
            intent.putExtra("DATA", mData.get(position));
            startActivityForResult(intent, 1001);
        }

    }

    @Override
    public void onCheckChange(int checkedCount, int itemCount) {
        mSelectPopoView.onCheckChange(checkedCount, itemCount);

    }

    @Override
    public void onClick(View v) {
        // The select_all button acts on its current label: edit enters check mode (1), select-all
        // checks everything (2), and unselect-all clears the checks (3). Any other label does
        // nothing.
        switch (v.getId()) {
            case R.id.tv_left:
                cacle();
                break;
            case R.id.pc_left:
                Intent intent = new Intent(getActivity(), TrackSearchActivity.class);
                startActivityForResult(intent, 1000);
                break;
            case R.id.select_all:
                if (mTv_select.getText().equals(getString(R.string.edit))) {
                    mTV_Left.setVisibility(View.VISIBLE);
                    // The navigation icon is cleared while editing and restored by
                    // setSelectCheckData(4).
                    mToolbar.setNavigationIcon(null);
                    mLL_Bottom.setVisibility(View.VISIBLE);
                    Log.d("TrackFrament", "initView: " + mLL_Bottom);
                    mSelectPopoView.showSelectPopoView(mLL_Bottom, mLL_Bottom.getHeight());
                    setSelectCheckData(1);
                } else if (mTv_select.getText().equals(getString(R.string.selectall))) {
                    setSelectCheckData(2);
                } else if (mTv_select.getText().equals(getString(R.string.unselectall))) {
                    setSelectCheckData(3);
                }
                break;

        }
    }

    /**
     * Leaves edit mode by dismissing the popup and applying type 4. Refresh and load-more call it
     * first, so mData is never reloaded while items are checked.
     */
    private void cacle() {
        mSelectPopoView.dimiss();
        if ("LOCAL".equals("NEUTRAL")) {

        }
        setSelectCheckData(4);
    }

    /**
     * @param optType :1开始展现多选，2，全选，3取消全选，4多选结束
     */
    public void setSelectCheckData(int optType) {
        // The button label always shows the next action: after 1 or 3 it reads select-all, after 2
        // unselect-all, and after 4 edit.
        if (optType == 1) {
            mTv_select.setText(R.string.selectall);
            mAdapter.setCheck(true);
        } else if (optType == 2) {
            mTv_select.setText(R.string.unselectall);
            mAdapter.setCheck(true);
            mAdapter.setCheckDataAll(true);
        } else if (optType == 3) {
            mAdapter.setCheck(true);
            mAdapter.setCheckDataAll(false);
            mTv_select.setText(R.string.selectall);
        } else if (optType == 4) {
            mTV_Left.setVisibility(View.GONE);
            mToolbar.setNavigationIcon(R.mipmap.back);
            mAdapter.setCheck(false);
            mAdapter.setCheckDataAll(false);
            mTv_select.setText(R.string.edit);
        }
    }

    @Override
    public void onShowDismissPopup(boolean isShow) {

    }

    @Override
    public void onDeleteClick() {
        // With nothing checked, or a null list, only a toast is shown and no dialog opens.
        final List<TrackModel> checkData = mAdapter.getmCheckData();
        if (checkData == null || checkData.size() <= 0) {
            showToastShort(R.string.pt_noselecttarck);
            return;
        }

        MaterialDialogUtil.getMaterialDialog(getContext())
                .title(R.string.pt_warmprompt)
                .content(R.string.pt_issuredeletetracks)
                .neutralText(R.string.pt_cancel)
                .negativeText(R.string.pt_ok)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The confirm text sits on the negative button, so NEGATIVE is the delete
                        // action; any other button does nothing here.
                        if (which == DialogAction.NEGATIVE) {
                            DeleteTarckModel model = new DeleteTarckModel();
                            List<String> ids = new ArrayList<String>();
                            // Only the ids of the checked tracks are sent, collected in check
                            // order.
                            for (TrackModel tm : checkData) {
                                ids.add(tm.getId());
                            }
                            model.setIds(ids);
                            // Local removal waits for the server's success callback, so on failure
                            // the list and edit mode stay unchanged.
                            TrackUtil.deleteTrack(new SubscriberCallBack(getContext()) {
                                @Override
                                public void onRequestSusses(Object obj) {
                                    super.onRequestSusses(obj);
                                    // The checked items are dropped from mData before the whole
                                    // list is redrawn and edit mode is closed.
                                    mData.removeAll(checkData);
                                    mAdapter.notifyDataSetChanged();
                                    mSelectPopoView.dimiss();
                                    setSelectCheckData(4);
                                    showToastShort(R.string.pt_deletesussces);

                                }
                            }, model);
                            // The dialog closes as soon as the request is sent, not when it
                            // finishes.
                            dialog.dismiss();
                        }
                    }
                }).show();

    }

    @Override
    public void activityResultSussce(Intent data, int requestCode) {
        super.activityResultSussce(data, requestCode);
        switch (requestCode) {
            case 1000:
                // The search screen stores its choice in the cache, so the new values are read
                // from there and compared with the current query fields.
                long startmill = CacheOptFactory.getQueryTrackTime(getContext());
                long endmill = CacheOptFactory.getQueryEndTrackTime(getContext());
                String did = CacheOptFactory.getQueryDeviceId(getContext());
                // Reloads only when the device or either time bound changed.
                if (!(startmill == mStartTimeMill && TextUtils.equals(did, mQueryDeviceId) && endmill == mEndTimeMill)) {
                    // getTimeCache must run before autoRefresh so the refresh uses the new query
                    // fields.
                    getTimeCache();
                    mSwipeRecyclerView.autoRefresh();
                }
                break;
            case 1001:
                // Expects extras holding ISDELETE and POSITION. POSITION must still be a valid
                // index into mData, or remove and set throw.
                Bundle bundle = data.getExtras();
                boolean isDelete = bundle.getBoolean("ISDELETE");
                int position = bundle.getInt("POSITION");
                if (isDelete) {
                    mData.remove(position);
                    mAdapter.notifyItemRemoved(position);
                } else {
                    // When the track was not deleted, the returned DATA replaces the item at the
                    // same index and only that row is redrawn.
                    TrackModel data1 = (TrackModel) bundle.getSerializable("DATA");
                    mData.set(position, data1);
                    mAdapter.notifyItemChanged(position);
                }
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        cacle();
        // Kept in a field, like the load-more callback.
        mRefreshSubscriberCallBack = new SubscriberCallBack(getContext(),false) {
            @Override
            public void onRequestSusses(Object obj) {
                // The response can arrive after the fragment is detached, and in that case it is
                // ignored without touching views or mData.
                if(isDetached()){
                    return;
                }
                List<TrackModel> list = (List<TrackModel>) obj;
                if (list != null && list.size() > 0) {
                    // Clearing before addAll makes the refresh replace the list instead of
                    // extending it.
                    mData.clear();
                    mData.addAll(list);
                    mAdapter.onRefreshData();
                    mSwipeRecyclerView.refreshFinish(0);
                    mAdapter.notifyDataSetChanged();
                    // Each track goes through GpsCorrect.transform before its address lookup
                    // starts. Answers are matched back by id in onSearchOk, so they remain valid
                    // if the list changes in between.
                    for (TrackModel tm : list) {
                        GpsCorrect.transform(tm);
                        if ("LOCAL".equals("FOREIGN")) {
                            getForeignAddress(tm, true);
                            getForeignAddress(tm, false);
                        } else {
                            // mGeocodeSearchAdress is nulled in onDestroy, and this check skips
                            // lookups after that point.
                            if(mGeocodeSearchAdress!=null){
                                mGeocodeSearchAdress.searchAdress(tm);
                            }

                        }
                    }
                    // The batch is stored so an offline refresh can later read it back through
                    // queryTrackList.
                    DataBaseUtil.saveTrackList(list);
                    super.onRequestSusses(obj);
                } else {
                    // A null or empty result still clears the list and ends the pull with status 6
                    // instead of 0.
                    mData.clear();
                    if (list != null) {
                        mData.addAll(list);
                    }
                    mAdapter.onRefreshData();
                    mAdapter.notifyDataSetChanged();
                    mSwipeRecyclerView.refreshFinish(6);
                }

            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            // Both error hooks end the pull with status 1 and return true; the list keeps what it
            // already showed.
            @Override
            public boolean isSelfDealError(int errorCode) {
                mAdapter.checkChange();
                mSwipeRecyclerView.refreshFinish(1);
                return true;
            }

            @Override
            public boolean isSelfDealNetError() {
                mAdapter.checkChange();
                mSwipeRecyclerView.refreshFinish(1);
                return true;
            }
        };

        if (WifiFactory.isHaveNet(getContext())) {
            isAddCache = false;
            // A network refresh asks for the whole query range with the last argument true. It
            // clears isAddCache because the list will now come from the server.
            TrackUtil.getTrack(mRefreshSubscriberCallBack, mQueryDeviceId, 10, mQueryStartTime, mQueryEndTime, true);
        } else {//单刷新的时候从数据里面去读
            // Offline, the whole cached range for the device is read in one step and shown at
            // once.
            isAddCache = true;
            mData.clear();
            List<TrackModel> ds = DataBaseUtil.queryTrackList(mQueryDeviceId, mQueryStartTime, mQueryEndTime);
            if (ds != null) {
                mData.addAll(ds);
            }
            mAdapter.notifyDataSetChanged();
            mSwipeRecyclerView.refreshFinish(0);
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        cacle();
        if (mData.size() > 0) {
            // The last item's start time becomes the end bound of the next request, so the next
            // batch continues from where the list stops.
            final TrackModel last = mData.get(mData.size() - 1);
            mLoadMoreSubscriberCallBack = new SubscriberCallBack(getActivity(),false) {
                @Override
                public void onRequestSusses(Object obj) {
                    List<TrackModel> list = (List<TrackModel>) obj;
                    if (list != null && list.size() > 0) {
                        // New tracks are appended, and each is converted and geocoded like a
                        // refreshed batch.
                        mData.addAll(list);
                        for (TrackModel tm : list) {
                            GpsCorrect.transform(tm);
                            if ("LOCAL".equals("FOREIGN")) {
                                getForeignAddress(tm, true);
                                getForeignAddress(tm, false);
                            } else if (mGeocodeSearchAdress != null) {
                                mGeocodeSearchAdress.searchAdress(tm);
                            }
                        }
                        mSwipeRecyclerView.loadmoreFinish(0);
                        mAdapter.notifyDataSetChanged();
                        DataBaseUtil.saveTrackList(list);
                        super.onRequestSusses(obj);
                    } else {
                        // An empty or null batch ends the load with status 6 and leaves mData as
                        // it is.
                        mSwipeRecyclerView.loadmoreFinish(6);
                    }

                }

                @Override
                public boolean isSelfDealError(int errorCode) {
                    mSwipeRecyclerView.loadmoreFinish(1);
                    return true;
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                }

                @Override
                public boolean isSelfDealNetError() {
                    mSwipeRecyclerView.loadmoreFinish(1);
                    return true;
                }
            };

            if (WifiFactory.isHaveNet(getContext())) {
                if (isAddCache) {//之前是从数据库取的数据，现在应该从服务器取
                    // The database list is discarded and the server's first batch is requested
                    // with the full range and true, as a refresh would.
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                    isAddCache = false;
                    TrackUtil.getTrack(mLoadMoreSubscriberCallBack, mQueryDeviceId, 10, mQueryStartTime, mQueryEndTime, true);
                } else {
                    // Continuation requests pass false, while first-batch requests pass true.
                    TrackUtil.getTrack(mLoadMoreSubscriberCallBack, mQueryDeviceId, 10, mQueryStartTime, last.getStartTime(), false);
                }
            } else {
                // Offline, load-more reloads the full cached range instead of appending, then
                // marks the list as coming from the cache.
                mData.clear();
                List<TrackModel> ds = DataBaseUtil.queryTrackList(mQueryDeviceId, mQueryStartTime, mQueryEndTime);
                if (ds != null) {
                    mData.addAll(ds);
                }
                mAdapter.notifyDataSetChanged();
                mSwipeRecyclerView.loadmoreFinish(0);
                isAddCache = true;
            }

        } else {//没有数据的时候不服务器请求
            // With an empty list no request is made; after a fixed 1000 ms delay the load ends
            // with status 1.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRecyclerView.loadmoreFinish(1);
                }
            }, 1000L);
        }
    }

    /**
     * Linear scan that returns the first index whose id equals the given id, or -1 when none does.
     * Each item's id must be non-null, or equals throws.
     */
    public int findIndexById(String id) {
        int count = mData.size();
        for (int i = 0; i < count; i++) {
            if (mData.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onSearchOk(String id, int type, RegeocodeResult regeocodeResult) {

    }

    @Override
    public void onSearchOk(String id, int type, String adress) {

        // Lookups can finish after the list has changed, so the item is found by id instead of by
        // position. With -1 the track is gone and the answer is dropped.
        int index = findIndexById(id);
        NM.e(this, "type:" + type + ";id:" + id);
        if (index > -1) {
            TrackModel trackModel = mData.get(index);
            // Type 0 sets the start address, 1 the end address, and 2 both. Any other type changes
            // nothing but still reaches update.
            switch (type) {
                case 0:
                    trackModel.setStartAddress(adress);
                    break;
                case 1:
                    trackModel.setEndAddress(adress);
                    break;
                case 2:
                    trackModel.setStartAddress(adress);
                    trackModel.setEndAddress(adress);
                    break;
            }
            // update runs for every found item, then only that row is redrawn.
            trackModel.update();
            mAdapter.notifyItemChanged(index);

        }
    }

    @Override
    public void onSearchNoData() {

    }

    @Override
    public void onKeyInvaild() {

    }

    @Override
    public void onUnKnownError(int code) {

    }

    @Override
    public void onNetError() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing and nulling the geocoder makes the null checks in the refresh and load-more
        // callbacks skip later lookups.
        if (mGeocodeSearchAdress != null) {
            mGeocodeSearchAdress.closeThread();
            mGeocodeSearchAdress = null;
        }

    }

    /**
     * Sends the start or end coordinates as "lat,lng"; for example, latitude 22.5 and longitude
     * 113.9 give "22.5,113.9". Each call replaces mMapAddressSubscriberCallBack, so the field
     * holds only the latest request.
     */
    public void getForeignAddress(final TrackModel trackModel, final boolean isstart) {
        String latlng;
        if (isstart) {
            latlng = trackModel.getStartLatitude() + "," + trackModel.getStartLongitude();
        } else {
            latlng = trackModel.getEndLatitude() + "," + trackModel.getEndLongitude();
        }
        mMapAddressSubscriberCallBack = new MapSubscriberCallBack(getActivity(),false) {
            @Override
            public void onNext(Object o) {
                super.onNext(o);

                Map<String, Object> result = (Map<String, Object>) o;
                if (result != null) {
                    // The response map must contain a status entry, or equals on null throws; any
                    // status other than OK is ignored.
                    if (result.get("status").equals("OK")) {
                        List<Map<String, String>> lists = (List<Map<String, String>>) result.get("results");
                        if (lists != null && lists.size() > 0) {
                            // Only the first result is used, and its formatted_address becomes the
                            // start or end address depending on isstart.
                            Map<String, String> map = lists.get(0);
                            if (map != null) {
                                if (isstart) {
                                    trackModel.setStartAddress(map.get("formatted_address"));
                                } else {
                                    trackModel.setEndAddress(map.get("formatted_address"));
                                }
                                trackModel.update();
                                // No position is tracked here, so the whole list is redrawn.
                                mAdapter.notifyDataSetChanged();

                            }
                        }
                    }
                }


            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public boolean isSelfDealNetError() {
                // Network errors are absorbed here by returning true, and the address is simply
                // left unchanged.
                return true;
            }
        };
        TrackUtil.getMapAddress(mMapAddressSubscriberCallBack, latlng);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-reads the cached query and header text but starts no refresh;
        // activityResultSussce case 1000 starts that when the query changed.
        getTimeCache();
        // Page timing opens here and is closed in onPause under the same name.
        MobclickAgent.onPageStart("TrackFrament");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TrackFrament");
    }
}
