package com.mivenix.newyan.app.device.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.quatato.newyanmodel.model.AlarmModel;
import com.mivenix.newyan.app.device.adapter.AlarmAdapter;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.component.SwipeRecyclerView;
import com.mivenix.newyan.component.interf.OnCheckChangeListener;
import com.mivenix.newyan.db.DataBaseUtil;
import com.mivenix.newyan.model.MessageInformation;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.TimeFactory;
import com.mivenix.newyan.util.FenceUtil;
import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.yl.pulltorefresh.PullToRefreshLayout;
import com.yl.pulltorefresh.ipull.OnPullListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a device's alarms in a pull-to-refresh recycler view whose AlarmAdapter shares the mDatas
 * list. getDataNew loads pages from the server through FenceUtil, choosing shock or fence alarms
 * by mPosition. A refresh requests page 1 and a load more requests the current mNowPage; the
 * callback updates mDatas, and changeData redraws the adapter and ends both pull animations.
 * getData instead fills the list from the local database for the selected tab and drops, and
 * deletes, entries older than a week.
 */
public class AlarmView extends SwipeRecyclerView implements OnPullListener {
    AlarmAdapter mAlarmAdapter;
    ArrayList<AlarmModel> mDatas = new ArrayList<>();
    RecyclerView.LayoutManager mLayoutManager;
    private Context mContext;
    private String mDeviceId;
    private int mAccountId;
    /**
     * Reused for the case 2 database query in getData.
     */
    private final Select mSelect;
    /**
     * Next page to request: set to 1 by refresh and raised by one after each non-empty page.
     */
    int mNowPage;
    private int mPosition = 0;

    public AlarmView(Context context, int emptyresid, String emptystr, String deviceid, AlarmAdapter.OnRecyclerViewListener mRecyclerViewListener) {
        super(context);
        mContext = context;
        mSelect = new Select();

        // The account id comes from the cached login info, which must exist when the view is
        // built.
        mAccountId = CacheOptFactory.getLoginInfo(context).getId();
        mAlarmAdapter = new AlarmAdapter(getContext(), mDatas, emptyresid, emptystr);
        mAlarmAdapter.setmRecyclerViewListener(mRecyclerViewListener);
        mLayoutManager = new LinearLayoutManager(getContext());
        setAdapter(mAlarmAdapter);
        setLayoutManager(mLayoutManager);
        mRV.setHasFixedSize(true);
        setOnPullListener(this);
        mDeviceId = deviceid;
    }

    @Override
    public boolean isDealutLayoutManager() {
        return false;
    }

    /**
     * The adapter removes the checked items, then the list is reloaded.
     */
    public void deleteMessage() {
        mAlarmAdapter.deleteMessage();
        autoRefresh();
    }

    public List<Long> getCheckIds() {
        return mAlarmAdapter.getCheckIds();
    }

    /**
     * Switches tabs, resets the page counter and reloads.
     */
    public void setPosition(int position) {
        mPosition = position;
        mNowPage = 0;
        autoRefresh();
    }

    private final int WEEKDAY = 7;
    public void getDataNew(){
        SubscriberCallBack subscriberCallBack = new SubscriberCallBack(getContext(),false){
            @Override
            public void onRequestSusses(Object t) {
                List<AlarmModel> list = (List<AlarmModel>) t;
                // An empty later page leaves the list and page counter unchanged, so load more
                // retries the same page; an empty page 1 empties the list.
                if (list != null && list.size() > 0) {
                    super.onRequestSusses(t);
                    // Page 1 replaces the list and later pages append. Example: a refresh with 20
                    // results clears the list, adds 20 and moves mNowPage to 2, so the next load
                    // more asks for page 2.
                    if(mNowPage == 1){
                        mDatas.clear();
                    }
                    mDatas.addAll(list);
                    mNowPage++;
                } else if (mNowPage == 1) {
                    mDatas.clear();
                }
            }

            @Override
            public void onCompleted() {
                // changeData runs here so the adapter and the pull indicators update after the
                // request completes.
                super.onCompleted();
                changeData();
            }

            @Override
            public boolean isSelfDealError(int code) {
                // Steps the page counter back by one, never below 1, and returns true for every
                // error code.
                if (mNowPage > 1) {
                    mNowPage --;
                }
                return true;
            }

            @Override
            public boolean isSelfDealNetError() {
                if (mNowPage > 1) {
                    mNowPage --;
                }
                return true;
            }
        };
        // Position 0 loads shock alarms; any other position loads fence alarms.
        if (mPosition == 0) {
            FenceUtil.shockAlarm(subscriberCallBack,mDeviceId,mNowPage);
        } else {
            FenceUtil.fenceAlarm(subscriberCallBack,mDeviceId,mNowPage);
        }
    }

    /**
     * Builds the list from the database for the current tab; any position other than 0 to 2 leaves
     * it empty, so the shown list is cleared.
     */
    public void getData() {
        List<AlarmModel> datas = new ArrayList<>();
        List<MessageInformation> messagedatas;
        MessageInformation messagedata;
        AlarmModel alarmmodel;
        int i = 0;
        switch (mPosition) {
            case 0:
                messagedatas = DataBaseUtil.getAllZdAlarmMessge(mDeviceId);
                for (i = 0; i < messagedatas.size(); i++) {
                    messagedata = messagedatas.get(i);
                    alarmmodel = new AlarmModel();
                    alarmmodel.setMessage(messagedata.getContent());
                    alarmmodel.setTime(messagedata.getTime());
                    datas.add(alarmmodel);
                }
                break;
            case 1:
                messagedatas = DataBaseUtil.getAllFenceAlarmMessge(mDeviceId);
                for (i = 0; i < messagedatas.size(); i++) {
                    messagedata = messagedatas.get(i);
                    alarmmodel = new AlarmModel();
                    // Only fence alarms carry an id, taken from the geozone id.
                    alarmmodel.setId(messagedata.getGeozoneId());
                    alarmmodel.setMessage(messagedata.getContent());
                    alarmmodel.setTime(messagedata.getTime());
                    datas.add(alarmmodel);
                }
                break;
            case 2:
                // Rows whose event column is 103 for this device, newest time first.
                messagedatas = mSelect.from(MessageInformation.class)
                        .where(Condition.column(NameAlias.joinNames("", "event")).is(103))
                        .and(Condition.column(NameAlias.joinNames("", "deviceId")).is(mDeviceId))
                        .orderBy(NameAlias.joinNames("", "time"), false)
                        .queryList();
                for (i = 0; i < messagedatas.size(); i++) {
                    messagedata = messagedatas.get(i);
                    alarmmodel = new AlarmModel();
                    alarmmodel.setMessage(messagedata.getContent());
                    alarmmodel.setTime(messagedata.getTime());
                    datas.add(alarmmodel);
                }
                break;
        }
        // The list is refilled in place because the adapter holds this same list.
        mDatas.clear();
        mDatas.addAll(datas);
        showWeekData(mDatas);
        changeData();
    }

    /**
     * Entries more than seven days old by getDiffDay are removed, and stored MessageInformation
     * rows with the same time are deleted. Example: 10 days is removed, exactly 7 is kept.
     */
    private void showWeekData(ArrayList<AlarmModel> mDatas) {
        if(mDatas.size()>0){
            for(int i=0;i<mDatas.size();i++){
                AlarmModel data=mDatas.get(i);
                if(TimeFactory.getDiffDay(data.getTime())>WEEKDAY){
                    new Delete().from(MessageInformation.class).where(Condition.column(NameAlias.joinNames("=", "time")).is(data.getTime())).execute();
                    mDatas.remove(data);
                    // The index steps back so the element moved into this slot by remove is
                    // checked too.
                    i--;
                }
            }
        }
    }

    public void changeData() {
        mAlarmAdapter.onRefreshData();
        mAlarmAdapter.notifyDataSetChanged();
        loadmoreFinish(0);
        refreshFinish(0);
    }

    @Override
    public boolean isHaveLoadMore() {
        return true;
    }

    public void setEditData(boolean isedit) {
        mAlarmAdapter.setEdit(isedit);
        mAlarmAdapter.notifyDataSetChanged();
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        mAlarmAdapter.setmOnCheckChangeListener(onCheckChangeListener);
    }

    public void setCheckDataAll(boolean isall) {
        mAlarmAdapter.setSelectAll(isall);
        mAlarmAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Page 1 makes the callback replace the list.
        mNowPage = 1;
        getDataNew();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // mNowPage already points past the last loaded page.
        getDataNew();
    }
}
