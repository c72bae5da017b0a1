/*
 * Two null-safe text tests: blank after trimming, and holding a character from the main CJK
 * ideograph range.
 */
package com.mivenix.newyan.tools;

import java.util.regex.Pattern;

/**
 * String checks.
 */
public class StringUtil {

    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

    /** True for null, empty or blank text. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** True when the text holds at least one Chinese character. */
    public static boolean isContainChinese(String str) {
        // find searches anywhere in the text, so one ideograph among Latin letters is enough.
        return str != null && CHINESE.matcher(str).find();
    }
}
