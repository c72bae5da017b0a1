/*
 * Lets the user pick a start date, an end date and a device for a track query, then saves the
 * choice through CacheOptFactory and finishes with RESULT_OK. onCreate fills the spinner with an
 * all-devices entry plus the last queried device, restores the last saved dates, and asks
 * AccountUtil for the device list, which replaces the spinner items when it arrives. The two date
 * text views are the shared state. Each dialog parses its text into the matching Calendar before
 * opening and writes the picked date back as dash-joined year, month and day. queryTrack reads the
 * texts again to compute the saved range.
 */
package com.mivenix.newyan.app.track.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.component.CustomDatePicker;
import com.mivenix.newyan.component.ListenerSpinner;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.tools.StringUtil;
import com.mivenix.newyan.tools.TimeFactory;
import com.mivenix.newyan.util.AccountUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements ListenerSpinner.ShowClick so that the spinner can call onShowClick, which retries the
 * device fetch.
 */
public class TrackSearchActivity extends BaseNoMainActivity implements ListenerSpinner.ShowClick {
    @BindView(R.id.tv_startdate)
    TextView mTvStartDate;
    @BindView(R.id.tv_enddate)
    TextView mTvEndDate;
    @BindView(R.id.deviceName)
    ListenerSpinner mSpDeviceName;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;

    /**
     * These hold the chosen range, but each dialog and queryTrack first re-read the date texts
     * into them, so the texts decide the final values.
     */
    private Calendar mStartCalendar;
    private Calendar mEndCalendar;

    private ArrayAdapter<DeviceModel> mAdapter;
    private static String DEFAULTITEM;
    /**
     * The default entry has no id and is always at index 0. queryTrack treats position 0 as no
     * device filter and saves null.
     */
    private DeviceModel mDefalutDevice;
    private String mDeviceId;
    private String mDeviceName;
    /**
     * The adapter is built on this list itself, so changes to it show only after
     * notifyDataSetChanged.
     */
    final List<DeviceModel> mItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_search);
        ButterKnife.bind(this);
        DEFAULTITEM = getString(R.string.alldevice);
        mDefalutDevice = new DeviceModel();
        mDefalutDevice.setName(DEFAULTITEM);
        mItems.add(mDefalutDevice);
        mAdapter = new ArrayAdapter<DeviceModel>(this, android.R.layout.simple_spinner_item, mItems) {


            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Drop-down rows show the name combined with the id through SimplifyFactory, while
                // the closed spinner uses ArrayAdapter's default view, which shows the item's
                // toString.
                View view = View.inflate(getContext(), R.layout.track_spinner_item, null);
                TextView tvitem = (TextView) view.findViewById(R.id.item);
                DeviceModel item = mItems.get(position);
                tvitem.setText(SimplifyFactory.getShowName(item.getName(), item.getId()));
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return super.getView(position, convertView, parent);
            }
        };
        mSpDeviceName.setAdapter(mAdapter);
        int h = (int) getResources().getDimension(R.dimen.activity_userName_height);
        mSpDeviceName.setDropDownVerticalOffset(h);


        mSpDeviceName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        mSpDeviceName.setSelection(0);
        mDeviceId = CacheOptFactory.getQueryDeviceId(this);

        mDeviceName = CacheOptFactory.getQueryDeviceName(this);
        // When an earlier query saved a device, it is added as a second item and selected, so the
        // spinner shows it before the device list arrives. getDropdownData later rebuilds the
        // list, and getIndex finds that device's new position.
        if (!TextUtils.isEmpty(mDeviceId)) {
            DeviceModel select = new DeviceModel();
            select.setId(mDeviceId);
            select.setName(mDeviceName);
            mItems.add(select);
            mSpDeviceName.setSelection(1);
        }
        long startTime = CacheOptFactory.getQueryTrackTime(this);
        long endTime = CacheOptFactory.getQueryEndTrackTime(this);
        //init

        mStartCalendar = Calendar.getInstance();
        mEndCalendar = Calendar.getInstance();


        // A stored time of 0 means nothing was saved, so the calendar keeps the current time. For
        // example, a first visit shows today in both fields.
        if (startTime != 0) {

            mStartCalendar.setTimeInMillis(startTime);

        }
        mTvStartDate.setText(TimeFactory.parseToYYYYMMDD(mStartCalendar.getTime()));
        mTvEndDate.setText(TimeFactory.parseToYYYYMMDD(mEndCalendar.getTime()));
        if (endTime != 0)
            mEndCalendar.setTimeInMillis(endTime);
        mTvEndDate.setText(TimeFactory.parseToYYYYMMDD(mEndCalendar.getTime()));
        getDropdownData();
        mSpDeviceName.setmShowClick(this);
    }

    /**
     * Fetches all related devices. On success the list is rebuilt as the default entry followed by
     * the returned devices, and the earlier saved device is reselected by id. A null result leaves
     * the current items as they are.
     */
    public void getDropdownData() {


        AccountUtil.getAllDeviceRelation(new SubscriberCallBack(this) {
            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                List<DeviceModel> devices = (List<DeviceModel>) obj;

                if (devices != null) {
                    mItems.clear();
                    mItems.add(mDefalutDevice);
                    mItems.addAll(devices);
                    // The index is looked up after the list is replaced, so it points into the new
                    // items.
                    int index = getIndex();
                    mSpDeviceName.setSelection(index);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Returns the position of the first item whose id equals mDeviceId, or 0 when mDeviceId is
     * null or not found. For example, items [all, A, B] with mDeviceId equal to B's id give 2. The
     * default entry has a null id, so the null check skips it.
     */
    public int getIndex() {
        int count = mItems.size();
        if (mDeviceId != null) {
            for (int i = 0; i < count; i++) {
                if (mItems.get(i).getId() != null && mItems.get(i).getId().equals(mDeviceId)) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, not only on creation, so the title is set again each time the
        // screen returns.
        setActionBarTitle(getResources().getString(R.string.track_search));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 选择开始日期
     */
    @OnClick(R.id.tv_startdate)
    public void showStartDateDialog(View view) {


        // The date text is split on dashes into year, month and day, and the month is lowered by
        // one because Calendar months start at 0. For example, text ending in "-03-09" sets March
        // 9.
        String date = mTvStartDate.getText().toString();
        if (!StringUtil.isEmpty(date)) {
            String[] arr = date.split("-");
            mStartCalendar.set(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]) - 1, Integer.parseInt(arr[2]));

        }
        // The start picker runs from a fixed earliest day to the current end date, so a start
        // after the end cannot be picked.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(2016, 0, 1);

        final CustomDatePicker customDatePicker = new CustomDatePicker.Builder(getContext())
                .defalutDate(mStartCalendar.getTime()).endDate(mEndCalendar.getTime())
                .startDate(calendar.getTime()).build();
        customDatePicker.loadData();

        MaterialDialog mDialog = new MaterialDialog.Builder(getContext())
                .backgroundColor(getResources().getColor(R.color.white))
                .customView(customDatePicker, false)
                .positiveText(R.string.pt_ok)
                .negativeText(R.string.pt_cancel)
                .canceledOnTouchOutside(true).onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button applies the pick. The negative button or a tap
                        // outside leaves both the calendar and the text unchanged.
                        if (DialogAction.POSITIVE == which) {
                            String year = customDatePicker.getYear();
                            String month = customDatePicker.getMonth();
                            String day = customDatePicker.getDay();

                            // The local parseInt turns a non-numeric part into 0 instead of
                            // throwing. The text gets a zero-padded month and day, so month "3"
                            // and day "9" are written as "03" and "09", the form that is split the
                            // next time a dialog opens.
                            mStartCalendar.set(parseInt(customDatePicker.getYear()), parseInt(customDatePicker.getMonth()) - 1, parseInt(customDatePicker.getDay()));
                            mTvStartDate.setText(year + "-" + getTowInt(month) + "-" + getTowInt(day));
                        }
                    }
                }).build();
        mDialog.getView().setBackgroundColor(getResources().getColor(
                R.color.transparent));
        mDialog.show();
    }

    /**
     * 选择结束日期
     */
    @OnClick(R.id.tv_enddate)
    public void showEndDateDialog(View view) {


        String date = mTvEndDate.getText().toString();
        if (!StringUtil.isEmpty(date)) {
            String[] arr = date.split("-");
            mEndCalendar.set(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]) - 1, Integer.parseInt(arr[2]));

        }
        // The end picker runs from the current start date up to now, so the end cannot come before
        // the start or lie in the future.
        final CustomDatePicker customDatePicker = new CustomDatePicker.Builder(getContext())
                .defalutDate(mEndCalendar.getTime()).endDate(new Date())
                .startDate(mStartCalendar.getTime()).build();
        customDatePicker.loadData();

        MaterialDialog mEndDialog = new MaterialDialog.Builder(getContext())
                .backgroundColor(getResources().getColor(R.color.white))
                .customView(customDatePicker, false)
                .positiveText(R.string.pt_ok)
                .negativeText(R.string.pt_cancel)
                .canceledOnTouchOutside(true).onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (DialogAction.POSITIVE == which) {
                            String year = customDatePicker.getYear();
                            String month = customDatePicker.getMonth();
                            String day = customDatePicker.getDay();

                            // This mirrors the start dialog: the calendar takes a zero-based month
                            // and the text takes the padded form.
                            mEndCalendar.set(parseInt(customDatePicker.getYear()), parseInt(customDatePicker.getMonth()) - 1, parseInt(customDatePicker.getDay()));
                            mTvEndDate.setText(year + "-" + getTowInt(month) + "-" + getTowInt(day));
                        }
                    }
                }).build();
        mEndDialog.getView().setBackgroundColor(getResources().getColor(
                R.color.transparent));
        mEndDialog.show();
    }


    /**
     * 一位数前面补0，如 9 -> 09
     */
    public String getTowInt(String time) {
        // Only length 1 is padded: "9" gives "09", "12" stays "12", and an empty string stays
        // empty. A null time throws.
        return (time.length() == 1) ? "0" + time : "" + time;
    }

    /**
     * 转成整数，失败返回0
     */
    int parseInt(String data) {
        // Any parse failure, including null or blank input, yields 0, and the date dialogs pass
        // that value straight into Calendar.set.
        int year = 0;
        try {
            year = Integer.parseInt(data);
        } catch (Exception e) {

        }
        return year;
    }


    @OnClick(R.id.btn_confirm)
    public void queryTrack() {
        // Empty text in either field stops the query with a toast and leaves the cache unchanged.
        String startdate = mTvStartDate.getText().toString();
        if (StringUtil.isEmpty(startdate)) {
            showToastShort(R.string.er_nostartdate);
            return;
        }
        String enddate = mTvEndDate.getText().toString();
        if (StringUtil.isEmpty(enddate)) {
            showToastShort(R.string.er_noenddate);
            return;
        }
        // The start is the first moment of its day and the end the last.
        mStartCalendar.setTime(TimeFactory.parseYYYYMMDDToDate(startdate));
        mEndCalendar.setTime(TimeFactory.parseYYYYMMDDToDate(enddate));
        // One day is added here, and 1 ms is subtracted when saving. For example, a parsed end of
        // day D at 00:00 becomes D+1 at 00:00 and is stored as D 23:59:59.999.
        mEndCalendar.add(Calendar.DATE, 1);
        CacheOptFactory.setQueryTrackTime(this, mStartCalendar.getTimeInMillis());
        CacheOptFactory.setQueryEndTrackTime(this, mEndCalendar.getTimeInMillis() - 1);
        // Position 0 is the all-devices entry, so both the id and the name are saved as null,
        // which clears any earlier device filter. Otherwise the saved name is the same combined
        // name that the drop-down shows.
        int position = mSpDeviceName.getSelectedItemPosition();
        CacheOptFactory.setQueryTrackDeviceId(this, position == 0 ? null : mItems.get(position).getId());
        CacheOptFactory.setQueryTrackDeviceName(this, position == 0 ? null : SimplifyFactory.getShowName(mItems.get(position).getName(), mItems.get(position).getId()));
        // The result carries no data, because the chosen query is held only in the cache.
        setResult(RESULT_OK);

        finish();
    }

    /**
     * The spinner calls this through ShowClick. A list of one item means only the default entry is
     * present, so the device list is fetched again. A device restored in onCreate makes the size
     * 2, which skips this fetch.
     */
    @Override
    public void onShowClick() {
        if (mItems.size() <= 1) {
            getDropdownData();
        }
    }
}
