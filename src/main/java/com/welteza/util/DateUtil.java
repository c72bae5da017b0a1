/*
 * Every call builds a new SimpleDateFormat, since that class is not thread-safe, using the default
 * locale and time zone. The pushed-time helper chains StringToDate and DateToString and falls back
 * to its input.
 */
package com.welteza.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing in the device's time zone.
 */
public class DateUtil {

	/** Time as a pushed alarm carries it, e.g. "160118133612". */
	private static final String PUSH_FORMAT = "yyMMddHHmmss";
	/** Time as the message lists show it, e.g. "2016年01月18日 13:36". */
	private static final String SHOW_FORMAT = "yyyy年MM月dd日 HH:mm";

	public static String DateToString(Date date, String format) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	/**
	 * Parses text in the given format; null when it does not parse. Fields need not be
	 * zero-padded, so "2024-3-5" parses with "yyyy-MM-dd".
	 */
	public static Date StringToDate(String text, String format) {
		if (text == null) {
			return null;
		}
		try {
			// parse reads from the start of the text and ignores what trails, so "160118133612xyz"
			// still parses. The lenient default also rolls out-of-range fields over, so month 13
			// becomes January of the following year.
			return new SimpleDateFormat(format, Locale.getDefault()).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Formats epoch milliseconds.
	 */
	public static String LongToString(long time, String format) {
		// Interpreted in the default time zone by DateToString.
		return DateToString(new Date(time), format);
	}

	/**
	 * Turns a pushed time "yyMMddHHmmss" into the shown form "yyyy年MM月dd日 HH:mm", e.g.
	 * "160118133612" gives "2016年01月18日 13:36". Text in another form is returned unchanged.
	 */
	public static String StringDateToString(String time) {
		Date date = StringToDate(time, PUSH_FORMAT);
		if (date == null) {
			// Returning the input keeps text that is already in the shown form, or null, as it is.
			return time;
		}
		return DateToString(date, SHOW_FORMAT);
	}
}
