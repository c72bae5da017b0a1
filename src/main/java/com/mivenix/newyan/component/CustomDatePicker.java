/*
 * Shows a three-wheel year, month and day picker whose allowed range and initial selection come
 * from a Builder. The Builder turns its start, end and default Date values into plain year, month
 * and day ints, and the picker reads only those ints when it fills its wheels. After build(),
 * loadData() has to be called to fill the wheels, set the defaults and register the picker as
 * listener on all three. When the year or month wheel settles, the dependent wheels are rebuilt so
 * they list only values inside the range, keeping the earlier selection where it still exists.
 */
package com.mivenix.newyan.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mivenix.newyan.R;
import com.mivenix.newyan.tools.NM;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CustomDatePicker extends LinearLayout implements WheelView.OnSelectListener {

    private WheelView mWheelYear;
    private WheelView mWheelMonth;
    private WheelView mWheelDay;
    /**
     * Source of every range and default value read below; only the Builder constructor sets it, so
     * a picker made from a Context alone has none and cannot run loadData().
     */
    Builder mBuilder;

    /**
     * Collects the range and default dates; each setter re-splits its date at once, so the int
     * fields always match the latest Date and the setters can be called in any order.
     */
    public static class Builder {

        protected final Context context;
        //设置起始年-月-日
        protected Date mStartDate;
        //设置结束年-月-日
        protected Date mEndDate;
        //设置默认年-月-日
        protected Date mDefalutDate;

        protected int STARTYEAR, STARTMONTH, STARTDAY;
        protected int ENDYEAR, ENDMONTH, ENDDAY;
        protected int DEFALUTYEAR, DEFALUTMONTH, DEFALUTDAY;
        /**
         * Formats with a 1-based month, so the parsed ints use months 1 to 12 even though Date
         * counts months from 0.
         */
        SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        public Builder(@NonNull Context context) {
            this.context = context;
            // Date(int, int, int): 年份从1900起算，月份从0起算
            mStartDate = new Date(0, 0, 1);
            mEndDate = new Date();
            mDefalutDate = new Date();
            // Fills all three int groups up front, so a Builder used without setters already spans
            // 1900-1-1 to today with today as default, giving STARTYEAR 1900, STARTMONTH 1 and
            // STARTDAY 1.
            setDate(0);
            setDate(1);
            setDate(2);
        }

        /**
         * ,设置日期
         *
         * @param type 0:start ;1:end;2:defalut;
         */
        private void setDate(int type) {
            // Chooses the Date by type, formats it as yyyy-MM-dd and splits on "-"; parseInt drops
            // leading zeros, so "2024-03-05" becomes 2024, 3 and 5, matching the unpadded strings
            // the wheels hold. A type outside 0 to 2 formats the current time but stores nothing.
            String date;
            Date currentDate = new Date();
            if (type == 0) {
                currentDate = mStartDate;
            } else if (1 == type) {
                currentDate = mEndDate;
            } else if (2 == type) {
                currentDate = mDefalutDate;
            }
            date = SDF.format(currentDate);
            String[] splitDate = date.split("-");
            int year = Integer.parseInt(splitDate[0]);
            int month = Integer.parseInt(splitDate[1]);
            int day = Integer.parseInt(splitDate[2]);
            if (type == 0) {
                STARTYEAR = year;
                STARTMONTH = month;
                STARTDAY = day;
            } else if (1 == type) {
                ENDYEAR = year;
                ENDMONTH = month;
                ENDDAY = day;
            } else if (2 == type) {
                DEFALUTYEAR = year;
                DEFALUTMONTH = month;
                DEFALUTDAY = day;
            }
        }

        /**
         * @param date Date  起始年-月-日 如:1900-1-1 传不了都是1900-1-1
         */
        public Builder startDate(Date date) {
            mStartDate = date;
            setDate(0);
            return this;
        }

        /**
         * @param date Date  设置默认年-月-日 如:当前事件
         */
        public Builder defalutDate(Date date) {
            mDefalutDate = date;
            setDate(2);
            return this;
        }

        /**
         * @param date Date  截至年-月-日 如:当前最大年份
         */
        public Builder endDate(Date date) {
            mEndDate = date;
            setDate(1);
            return this;
        }

        /**
         * Only wraps the Builder in a new picker view; the wheels stay empty until loadData() is
         * called.
         */
        @UiThread
        public CustomDatePicker build() {
            final CustomDatePicker picker = new CustomDatePicker(this);
            return picker;
        }
    }

    /**
     * Inflates the wheels through the two-argument constructor first, then keeps the builder for
     * later data calls.
     */
    public CustomDatePicker(Builder builder) {
        this(builder.context, null);
        mBuilder = builder;
    }

    public CustomDatePicker(Context context) {
        this(context, null);
    }

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates date_picker into this layout itself; the ids year, month and day found here are
        // also the ids endSelect switches on.
        LayoutInflater.from(getContext()).inflate(R.layout.date_picker, this);
        mWheelYear = (WheelView) findViewById(R.id.year);
        mWheelMonth = (WheelView) findViewById(R.id.month);
        mWheelDay = (WheelView) findViewById(R.id.day);
    }

    /**
     * Finds the position of the entry whose text equals the int written in decimal, e.g. 2023 in
     * ["2024", "2023"] gives 1; when no entry matches it falls back to 0, the first entry.
     */
    private int getDefalutIndext(List<String> data, int defalut) {
        int len = data.size();
        for (int i = 0; i < len; i++) {
            if (data.get(i).equals(defalut + "")) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Fills the wheels in dependency order: months are built for the default year and days for the
     * default year and month, both taken from the Builder rather than from the wheels, so the
     * three lists agree. Listeners are registered last, after all three wheels hold data.
     */
    public void loadData() {
        mWheelYear.setData(getYearData());
        mWheelYear.setDefault(getDefalutIndext(mWheelYear.getDataList(), mBuilder.DEFALUTYEAR));

        mWheelMonth.setData(getMonthData(mBuilder.DEFALUTYEAR));
        mWheelMonth.setDefault(getDefalutIndext(mWheelMonth.getDataList(), mBuilder.DEFALUTMONTH));

        mWheelDay.setData(getDayData(mBuilder.DEFALUTYEAR, mBuilder.DEFALUTMONTH));
        mWheelDay.setDefault(getDefalutIndext(mWheelDay.getDataList(), mBuilder.DEFALUTDAY));

        mWheelYear.setOnSelectListener(this);
        mWheelMonth.setOnSelectListener(this);
        mWheelDay.setOnSelectListener(this);
    }

    /**
     * Return the selected entry as text, such as "2024" or "3"; setMonthDatas and setDayDatas
     * parse these back to ints.
     */
    public String getYear() {
        return mWheelYear.getSelectedText();
    }

    public String getMonth() {
        return mWheelMonth.getSelectedText();
    }

    public String getDay() {
        return mWheelDay.getSelectedText();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Lists years from the end year down to the start year, so index 0, the fallback of
     * getDefalutIndext, is the latest year; 1900 to 2024 gives 125 entries starting at "2024".
     */
    private ArrayList<String> getYearData() {
        ArrayList<String> data = new ArrayList<>();
        int endYear = mBuilder.ENDYEAR;
        int startYear = mBuilder.STARTYEAR;
        for (int i = endYear; i >= startYear; i--) {
            NM.e(this, "i:" + i);
            data.add(String.valueOf(i));
        }
        return data;
    }

    /**
     * Gives the upper bound used to clamp the month in setMonthDatas; the start year is checked
     * before the end year, so when both are the same year the result is STARTMONTH, and any other
     * year gives 12.
     */
    private int getLastMonth(int year) {
        if (mBuilder.STARTYEAR == year) {
            return mBuilder.STARTMONTH;
        } else if (mBuilder.ENDYEAR == year) {
            return mBuilder.ENDMONTH;
        }
        return 12;
    }

    /**
     * Narrows 1 to 12 at the range edges. With start 2020-05-10 and end 2024-03-01, 2020 gives 5
     * to 12, 2024 gives 1 to 3 and 2022 gives 1 to 12; when start and end share a year both bounds
     * apply, and a start month above the end month leaves the list empty.
     */
    private ArrayList<String> getMonthData(int year) {
        ArrayList<String> data = new ArrayList<>();
        int startMonth = 1, endMonth = 12;
        if (year == mBuilder.ENDYEAR && year == mBuilder.STARTYEAR) {
            startMonth = mBuilder.STARTMONTH;
            endMonth = mBuilder.ENDMONTH;
        } else if (year == mBuilder.ENDYEAR && year != mBuilder.STARTYEAR) {
            endMonth = mBuilder.ENDMONTH;
        } else if (year != mBuilder.ENDYEAR && year == mBuilder.STARTYEAR) {
            startMonth = mBuilder.STARTMONTH;
        }
        for (int i = startMonth; i <= endMonth; i++) {
            data.add(String.valueOf(i));
        }
        return data;
    }

    /**
     * Starts from the full month length and trims only the months at the range edges. With end
     * 2024-03-01, year 2024 month 3 gives just "1"; with start 2020-05-10, year 2020 month 5 gives
     * 10 to 31.
     */
    private ArrayList<String> getDayData(int year, int month) {
        ArrayList<String> data = new ArrayList<>();
        int startDay = 1, endDay = getLastDay(year, month);
        if (year == mBuilder.ENDYEAR && year == mBuilder.STARTYEAR) {
            if (month == mBuilder.ENDMONTH && month == mBuilder.STARTMONTH) {
                startDay = mBuilder.STARTDAY;
                endDay = mBuilder.ENDDAY;
            } else if (month == mBuilder.ENDMONTH) {
                endDay = mBuilder.ENDDAY;
            } else if (month == mBuilder.STARTMONTH) {
                startDay = mBuilder.STARTDAY;
            }
        } else if (year == mBuilder.ENDYEAR) {
            if (month == mBuilder.ENDMONTH) {
                endDay = mBuilder.ENDDAY;
            }
        } else if (year == mBuilder.STARTYEAR) {
            if (month == mBuilder.STARTMONTH) {
                startDay = mBuilder.STARTDAY;
            }
        }
        for (int i = startDay; i <= endDay; i++) {
            data.add(String.valueOf(i));
        }
        return data;
    }

    /**
     * @return 是否为闰年
     */
    private boolean isLeapYear(int year) {
        if (year % 100 == 0 && year % 400 == 0) {
            return true;
        } else if (year % 100 != 0 && year % 4 == 0) {
            return true;
        }
        return false;
    }

    /**
     * @return 当月的最后一天
     */
    private int getLastDay(int year, int month) {
        // Expects a 1-based month; February gets 28 or 29 from isLeapYear, the seven listed months
        // get 31, and every other value, including ones outside 1 to 12, gets 30.
        int day;
        if (month == 2) {
            if (isLeapYear(year)) {
                day = 29;
            } else {
                day = 28;
            }
        } else if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            day = 31;
        } else {
            day = 30;
        }
        return day;
    }

    /**
     * Nothing is updated while a wheel is still moving; all rebuilding happens in endSelect.
     */
    @Override
    public void selecting(View v, int id, String text) {
    }

    @Override
    public void endSelect(View v, int id, String text) {
        // Skips rebuilding while any wheel is still in motion, so the dependent lists are computed
        // only from settled selections.
        if (mWheelYear.isScrolling() || mWheelMonth.isScrolling() || mWheelDay.isScrolling()) {
            return;
        }
        // A new year can change both the month and day ranges, a new month only the day range, and
        // a new day affects nothing else.
        switch (v.getId()) {
            case R.id.year:
                setMonthDatas();

                break;
            case R.id.month:
                setDayDatas();

                break;
            default:
                break;
        }

    }

    /**
     * Reads the three current selections, rebuilds the month list for the selected year and keeps
     * the previous month unless it exceeds getLastMonth, then rebuilds days for that month and
     * clamps the day to the month length. For example, day 31 with a move to February 2023 gives
     * lastDay 28, so the day wheel is set to 28. A value missing from a rebuilt list falls back to
     * index 0.
     */
    public void setMonthDatas() {
        try {
            int day = Integer.parseInt(getDay());
            int year = Integer.parseInt(getYear());
            int selectedMonth = Integer.parseInt(getMonth());

            int lastMonth = getLastMonth(year);
            // Month used for the day list; equals the selection unless it was clamped to
            // lastMonth.
            int currentMonth = selectedMonth;
            mWheelMonth.setData(getMonthData(year));
            if (selectedMonth > lastMonth) {
                currentMonth = lastMonth;
                mWheelMonth.setDefault(getDefalutIndext(mWheelMonth.getDataList(), lastMonth));
            } else {
                mWheelMonth.setDefault(getDefalutIndext(mWheelMonth.getDataList(), selectedMonth));
            }
            // lastDay is the calendar length, not the range end day, so this clamp only guards
            // against days the month does not have.
            int lastDay = getLastDay(year, currentMonth);
            mWheelDay.setData(getDayData(year, currentMonth));
            if (day > lastDay) {
                mWheelDay.setDefault(getDefalutIndext(mWheelDay.getDataList(), lastDay));
            } else {
                mWheelDay.setDefault(getDefalutIndext(mWheelDay.getDataList(), day));
            }
        } catch (Exception e) {
            // Any parse failure, such as a wheel whose text is not a number, is printed and leaves
            // the wheels as updated so far.
            e.printStackTrace();
        }
    }

    /**
     * Like setMonthDatas with year and month kept as selected: only the day list is rebuilt, and
     * the previous day is kept or clamped to the month length, e.g. 31 in April becomes 30.
     */
    public void setDayDatas() {
        try {
            int day = Integer.parseInt(getDay());
            int year = Integer.parseInt(getYear());
            int month = Integer.parseInt(getMonth());
            int lastDay = getLastDay(year, month);
            mWheelDay.setData(getDayData(year, month));
            if (day > lastDay) {
                mWheelDay.setDefault(getDefalutIndext(mWheelDay.getDataList(), lastDay));
            } else {
                mWheelDay.setDefault(getDefalutIndext(mWheelDay.getDataList(), day));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
