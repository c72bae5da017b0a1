/*
 * Shows a device's recorded trails for a date range and opens one trail on the map screen. The
 * range starts at midnight today, and a horizontal list picks its length as a whole number of
 * days. A date picker can replace the start day. onMenuClick sends the query, and queryTrailResult
 * fills an expandable list grouped by the result map's keys. Tapping a child row passes that
 * trail's point list to NewyanCarTrackActivity.
 */
package com.mivenix.newyan.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.welteza.entity.AccountInformation;
import com.welteza.entity.DeviceInformation;
import com.welteza.entity.TrailInformation;
import com.welteza.util.AccountUtil;
import com.welteza.util.DateUtil;
import com.welteza.util.DeviceUtil;
import com.mivenix.newyan.R;
import com.mivenix.newyan.activity.NewyanCarTrackActivity;
import com.mivenix.newyan.activity.NewyanDetailmenuActivity;
import com.mivenix.newyan.adapter.TrackAdapter;
import com.mivenix.newyan.adapter.TrackRecylerAdapter;
import com.brarolia.gts.util.ToastUtil;
import com.brarolia.gts.weidgt.MyRecylerView;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NewyanTrackFragment extends NewyanBaseFragment implements DeviceUtil.QueryTrailListener, View.OnClickListener, ExpandableListView.OnChildClickListener {
    private static final String TAG = "NewyanTrackFragment";
    private MyRecylerView recyclerView;
    private TextView starttime, endtime;
    private ExpandableListView expandableListView;
    private LinearLayoutManager layoutManager;
    private String trailStartTime;
    public TrackAdapter trackAdapter;
    private TrackRecylerAdapter trackRecylerAdapter;
    /**
     * Latest query result, in the key order TreeMap keeps. onChildClick turns a group position
     * into the key at that index of the ascending key set.
     */
    private TreeMap<String, List<ArrayList<TrailInformation>>> trailMap = null;
    /**
     * Seconds in one day (86400), because trailStartTime and trailEndTime hold Unix times in
     * seconds.
     */
    private final int DAY_TIME = 24 * 3600;
    /**
     * Static, so every instance shares it and the chosen span outlasts a recreated fragment in the
     * same process. Set from the tapped horizontal item as position + 1.
     */
    private static int timeSlot = 1;// 时间间隔，即轨迹跨度（天）；默认是1天
    public LoadingDialog dialog;
    /**
     * Set true when the start label is tapped and never cleared, so the picker's confirm button
     * always rewrites the start day once that label has been tapped.
     */
    private boolean isStartime;
    private DatePickerDialog pickerDialog;
    private String trailEndTime;
    private String deviceid;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newyan_track, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Formatting to yyyy-MM-dd and parsing back drops the time of day, so the default start is
        // the beginning of today, not the current moment.
        final String nowDayString = DateUtil.DateToString(new Date(), "yyyy-MM-dd");
        Date nowDateTime = DateUtil.StringToDate(nowDayString, "yyyy-MM-dd");

        starttime = (TextView) view.findViewById(R.id.fragment_track_starttime);
        endtime = (TextView) view.findViewById(R.id.fragment_track_endtime);
        starttime.setOnClickListener(this);

        starttime.setText(Html.fromHtml("<font color=\"#000000\">开始日期：</font><font color=\"#50D2C2\">" + nowDayString
                + "</font>"));
        endtime.setText(Html.fromHtml("<font color=\"#000000\">结束日期：</font><font color=\"#C0C0C0\">" + nowDayString
                + "</font>"));
        trailStartTime = String.valueOf(nowDateTime.getTime() / 1000);
        // Overwritten by onMenuClick, which recomputes the end from timeSlot before every query.
        this.trailEndTime = String.valueOf(nowDateTime.getTime() / 1000 + DAY_TIME);

        // The caller must pass a "deviceid" argument. It is sent unchanged as the trail query's
        // device id.
        this.deviceid = getArguments().getString("deviceid");

        // 横向recylerview，点击选择时间跨度用的
        recyclerView = (MyRecylerView) view.findViewById(R.id.fragment_recycler_track);
        // Assumes the host activity is NewyanDetailmenuActivity; any other host throws
        // ClassCastException here.
        recyclerView.setSwipeBackLayout(((NewyanDetailmenuActivity) getActivity()).getSwipeBackLayout());
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        trackRecylerAdapter = new TrackRecylerAdapter(getActivity());
        recyclerView.setAdapter(trackRecylerAdapter);

        // 轨迹列表ExpandableListView 
        expandableListView = (ExpandableListView) view.findViewById(R.id.fragment_track_expandlv);

        recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(getActivity()).color(getResources().getColor(R.color.bule_500)).sizeResId(R.dimen.divider_recyler)
                .showLastDivider().marginResId(R.dimen.divider_magin, R.dimen.divider_magin).build());

        trackRecylerAdapter.setOnItemClickListener(new TrackRecylerAdapter.OnItemClickListener() {
            @Override
            public void onitemclick(int position) {
                trackRecylerAdapter.setPosition(position);
                // Item position 0 means a 1-day span, position 2 a 3-day span.
                timeSlot = position + 1;

                long time = Integer.parseInt(trailStartTime);
                // The label shows the last day included, start + position days. With start S and
                // position 2 it shows S+2 days, while the query in onMenuClick asks up to S + 3 ×
                // 86400 seconds. Only the label changes here; no query is sent.
                long endTime = (time + DAY_TIME * position) * 1000;
                String endDayString = DateUtil.LongToString(endTime, "yyyy-MM-dd");
                endtime.setText(Html.fromHtml("<font color=\"#000000\">结束日期：</font><font color=\"#C0C0C0\">"
                        + endDayString + "</font>"));
                trackRecylerAdapter.notifyDataSetChanged();
            }
        });
        expandableListView.setOnChildClickListener(this);
        // Works as an accordion: expanding one group collapses all the others.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                int groupCount = expandableListView.getExpandableListAdapter().getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    if (groupPosition != i) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });
        // Runs the first query for the default range as soon as the view is ready.
        onMenuClick();
    }

    @Override
    public void onMenuClick() {
        super.onMenuClick();

        if (null == dialog) {
            dialog = new LoadingDialog();
        }

        // End = start + timeSlot days in seconds. For example, start 1000 with timeSlot 2 gives
        // 1000 + 172800 = 173800.
        trailEndTime = String.valueOf(Integer.parseInt(trailStartTime) + DAY_TIME * timeSlot);
        // The loading dialog stays up until queryTrailResult dismisses it, whatever the result.
        dialog.show(getFragmentManager(), "success");
        AccountInformation accountInfo = new AccountInformation();
        accountInfo.setAccountId(AccountUtil.getAccount(getActivity()));
        accountInfo.setPassword(AccountUtil.getPwdAccount(getActivity()));

        DeviceInformation deviceInfo = new DeviceInformation();
        deviceInfo.setDevice_id(deviceid);
        deviceInfo.setTrailStartDate(trailStartTime);
        deviceInfo.setTrailEndDate(trailEndTime);

        DeviceUtil.queryDeviceTrail(this, accountInfo, deviceInfo, this);
    }

    @Override
    public void queryTrailResult(Map trailMap) {
        dialog.dismiss();
        if (trailMap == null) {
            ToastUtil.show(getActivity(), "网络异常");
        } else {
            this.trailMap = (TreeMap<String, List<ArrayList<TrailInformation>>>) trailMap;
            if (this.trailMap != null) {
                // The adapter is built on the first result and then reused, with only its map
                // swapped and a refresh on later queries.
                if (trackAdapter == null) {
                    trackAdapter = new TrackAdapter(getActivity(), this.trailMap);
                    expandableListView.setAdapter(trackAdapter);
                } else {
                    trackAdapter.setTrailMap(this.trailMap);
                    trackAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The dialog is built once, starting on the day it was first opened, and reused afterwards. It
     * is given no date listener, so only the custom positive button below acts on the picked date.
     */
    public void setDateDialog() {
        if (pickerDialog == null) {
            Calendar calendar = Calendar.getInstance();
            pickerDialog = new DatePickerDialog(getActivity(), null, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            pickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "设定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DatePicker datePicker = pickerDialog
                                    .getDatePicker();
                            int year = datePicker.getYear();
                            int month = datePicker.getMonth();   // 月份从0开始算
                            int day = datePicker.getDayOfMonth();
                            // DatePicker months count from 0, so index 2 becomes "3". Day and
                            // month are not zero-padded before parsing with yyyy-MM-dd.
                            String time = year + "-" + (month + 1) + "-" + day;
                            if (isStartime) {
                                Date startDate = DateUtil.StringToDate(time, "yyyy-MM-dd");
                                starttime.setText(Html.fromHtml("<font color=\"#000000\">开始日期：</font><font color=\"#50D2C2\">" + DateUtil.DateToString(startDate, "yyyy-MM-dd") + "</font>"));

                                Calendar rightNow = Calendar.getInstance();
                                rightNow.setTime(startDate);
                                // Shows the last included day, start + timeSlot − 1 days, matching
                                // what the span list displays.
                                rightNow.add(Calendar.DAY_OF_YEAR, timeSlot - 1);
                                Date endDate = rightNow.getTime();
                                endtime.setText(Html.fromHtml("<font color=\"#000000\">结束日期：</font><font color=\"#C0C0C0\">" + DateUtil.DateToString(endDate, "yyyy-MM-dd") + "</font>"));

                                // Only the start is stored. The end is derived again in
                                // onMenuClick, and a new start does not send a query by itself.
                                trailStartTime = String.valueOf(startDate.getTime() / 1000);
                            }
                        }
                    });
            pickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pickerDialog.dismiss();
                        }
                    });
        }
        pickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the start label is registered with this listener; the end label is display-only.
        switch (v.getId()) {
            case R.id.fragment_track_starttime:
                setDateDialog();

                // Setting the flag after show() still works, because it is read only when the
                // confirm button is pressed later.
                isStartime = true;
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (trailMap != null) {
            // Copies the keys into a list so the group position can index them in the map's
            // ascending order.
            List<String> list = new ArrayList<>(trailMap.keySet());
            ArrayList<TrailInformation> trailInformations = trailMap.get(list.get(groupPosition)).get(childPosition);
            startActivity(new Intent(getActivity(), NewyanCarTrackActivity.class).putParcelableArrayListExtra("trailInformations", trailInformations));
        }
        // Returns false, reporting the click as not consumed even though the activity has been
        // started.
        return false;
    }
}
