/*
 * Converts between Date and text with a fresh US-locale SimpleDateFormat on each call, and does
 * day arithmetic with Calendar in the default time zone. Reading goes through parse, which tries
 * each entry of PATTERNS strictly until one takes the whole text. Most public readers are thin
 * wrappers over parse, while the validity counters first move a "yyyy-MM" text on by a month.
 * Nothing is cached between calls.
 */
package com.mivenix.newyan.tools;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting, parsing and day arithmetic. Text dates are read in any of the forms the server
 * and devices send (see PATTERNS); unreadable or null text gives null, or 0 for the day counts.
 */
public class TimeFactory {

    /**
     * A fixed 24-hour length; daysOfTwo rounds its result, which absorbs days of 23 or 25 hours
     * around clock changes.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /** Tried in this order; a pattern must consume the whole text. */
    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyyMMddHHmmss", "yyMMddHHmmss", "yyyyMMdd",
            "yyyy-MM", "yyyy\u5e74MM\u6708dd\u65e5 HH:mm", "HH:mm:ss"};

    /** Reads text in any of PATTERNS, or as epoch milliseconds; null when none fits. */
    static Date parse(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        if (s.length() == 0) {
            return null;
        }
        // Exactly 13 digits are taken as epoch milliseconds before any pattern is tried, e.g.
        // "1487838312000"; a 12-digit text goes on to the patterns such as "yyMMddHHmmss".
        if (s.length() == 13 && s.matches("\\d+")) {
            return new Date(Long.parseLong(s));
        }
        for (String pattern : PATTERNS) {
            Date date = parse(s, pattern);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    private static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Strict parsing rejects impossible dates such as "2017-02-30" instead of rolling them
        // into March.
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text.trim(), position);
        // The whole text must be used up; otherwise a pattern could read only the start, so
        // "2017-02-23 abc" gives null rather than 23 February.
        return date != null && position.getIndex() == text.trim().length() ? date : null;
    }

    private static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** "2017-02-23". */
    public static String parseToYYYYMMDD(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    /** A date in any known form as "2017-02-23"; text that is no date comes back as it is. */
    public static String parseToYYYYMMDD(String time) {
        Date date = parse(time);
        // "2017/02/23" becomes "2017-02-23", "abc" is returned unchanged, and null stays null.
        return date == null ? time : parseToYYYYMMDD(date);
    }

    /** "2017-02-23" as a date at midnight, or null. */
    public static Date parseYYYYMMDDToDate(String date) {
        return parse(date, "yyyy-MM-dd");
    }

    /** "2017-02-23 16:25:12". */
    public static String parseToyyyy_MM_dd_HH_mm_ss(Date date) {
        return format(date, "yyyy-MM-dd HH:mm:ss");
    }

    /** "16:25:12". */
    public static String parseToHHMMSS(Date date) {
        return format(date, "HH:mm:ss");
    }

    /** A date and time in any known form, or null. */
    public static Date parseToDateyyyyMMddHHmmss(String time) {
        return parse(time);
    }

    /** A date or a time of day ("16:25:12") in any known form, or null. */
    public static Date parseToDate(String time) {
        return parse(time);
    }

    /**
     * The time of day a device puts into a video's name: characters 4 to 9 are HHmmss,
     * e.g. "REC_162512.mp4" gives "16:25:12". A shorter name gives "".
     */
    public static String parseNameTotime(String name) {
        if (name == null || name.length() < 10) {
            return "";
        }
        // After the first insert the text is "16:2512", so the second colon goes at index 5, not
        // 4.
        StringBuilder s = new StringBuilder(name.substring(4, 10));
        s.insert(2, ":");
        s.insert(5, ":");
        return s.toString();
    }

    /** Calendar days from second to first: 0 on the same day, 1 when first is the next day. */
    public static int daysOfTwo(Date first, Date second) {
        // Both dates move to local midnight first, so 23:59 on one day and 00:01 on the next
        // differ by 1; rounding absorbs a 23- or 25-hour day.
        return (int) Math.round((startOfDay(first) - startOfDay(second)) / (double) DAY);
    }

    private static long startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Milliseconds from now until endTime: negative once it has passed, 0 when unreadable. */
    public static long getMillisUntil(String endTime) {
        Date end = parse(endTime);
        return end == null ? 0 : end.getTime() - System.currentTimeMillis();
    }

    /**
     * Milliseconds from now until the end of a card's validity; "2018-08" is valid through the
     * last day of August 2018. Other forms count to the moment given; unreadable gives 0.
     */
    public static long getMillisUntilValidityEnd(String validDate) {
        Date end = endOfValidity(validDate);
        return end == null ? 0 : end.getTime() - System.currentTimeMillis();
    }

    /** Whole days left of a card's validity (see getMillisUntilValidityEnd), never below 0. */
    public static long getCompareDay(String validDate) {
        long left = getMillisUntilValidityEnd(validDate);
        // Rounds up: 1 ms left gives 1 day, exactly one day gives 1, and one day plus 1 ms gives
        // 2.
        return left <= 0 ? 0 : (left + DAY - 1) / DAY;
    }

    private static Date endOfValidity(String validDate) {
        Date month = parse(validDate, "yyyy-MM");
        // "2018-08" reads as 1 August 2018 at midnight and moves to 1 September, the first moment
        // no longer valid. A text with a day fails the "yyyy-MM" check and goes to the general
        // parse.
        return month != null ? addMonths(month, 1) : parse(validDate);
    }

    /** Whole days from time until now (0 for a future or unreadable time). */
    public static long getDiffDay(String time) {
        Date date = parse(time);
        if (date == null) {
            return 0;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        // Rounds down: 47 hours ago gives 1.
        return diff <= 0 ? 0 : diff / DAY;
    }

    public static Date addMonths(Date date, int months) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar clamps the day: 31 January plus one month is the last day of February.
        c.add(Calendar.MONTH, months);
        return c.getTime();
    }

    public static Date addYears(Date date, int years) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // 29 February plus one year lands on 28 February.
        c.add(Calendar.YEAR, years);
        return c.getTime();
    }

    /**
     * A count of seconds as a clock: type 1 gives "HH:mm:ss" ("00:01:05"), any other type
     * "mm:ss" ("01:05") with the hours folded into the minutes.
     */
    public static String s2TimeString(int seconds, int type) {
        int h = seconds / 3600;
        // Hours are taken out first, so 3725 seconds give h 1, m 2, s 5.
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (type == 1) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        // Minutes here include the hours: 3725 seconds give "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, s);
    }
}
