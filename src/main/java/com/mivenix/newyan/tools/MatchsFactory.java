/*
 * Each check runs its precompiled pattern against the whole string through matches, which gives
 * false for null before any matching.
 */
package com.mivenix.newyan.tools;

import java.util.regex.Pattern;

/**
 * Input format checks for the account and certification forms. Null never matches.
 */
public class MatchsFactory {

    /** A mainland mobile number: 11 digits starting with 13-19. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * One or more ASCII digits of any length; an empty string fails.
     */
    private static final Pattern NUMBER = Pattern.compile("^\\d+$");
    private static final Pattern NUM_AND_LETTER = Pattern.compile("^[A-Za-z0-9]+$");
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean matchePhone(String phone) {
        return matches(PHONE, phone);
    }

    public static boolean isMobile(String mobile) {
        return matchePhone(mobile);
    }

    /** Digits only, e.g. an SMS captcha. */
    public static boolean isNumber(String str) {
        return matches(NUMBER, str);
    }

    /** Letters and digits only, e.g. a password. */
    public static boolean isNumAndletter(String str) {
        return matches(NUM_AND_LETTER, str);
    }

    public static boolean checkEmail(String email) {
        return matches(EMAIL, email);
    }

    private static boolean matches(Pattern pattern, String str) {
        // Matcher.matches already needs the whole string to match, so the ^ and $ anchors change
        // nothing.
        return str != null && pattern.matcher(str).matches();
    }
}
