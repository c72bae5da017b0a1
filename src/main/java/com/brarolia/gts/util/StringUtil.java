/*
 * Both checks accept null: isEmpty treats it as empty, and isContainChinese as containing no
 * Chinese.
 */
package com.brarolia.gts.util;

import java.util.regex.Pattern;

/**
 * String checks used by the login and register forms.
 */
public class StringUtil {

    /** CJK unified ideographs, the range a Chinese character falls in. */
    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

    /**
     * True for null, "" and text made only of spaces.
     */
    public static boolean isEmpty(String str) {
        // trim removes every character up to U+0020, so text of only tabs or line breaks also
        // counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * True when the text holds at least one Chinese character, e.g. "ab中" but not "abc".
     */
    public static boolean isContainChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }
}
