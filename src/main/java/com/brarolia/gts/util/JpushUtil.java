/*
 * isEmpty checks null, then empty, then blank, then the literal "null" ignoring case and
 * surrounding spaces, so " NULL " is empty but "nul" is not.
 */
package com.brarolia.gts.util;

/**
 * Small helpers around the push setup.
 */
public class JpushUtil {

    /**
     * True for null, "" and blank text; the text "null" counts as empty too, as push extras may
     * carry it.
     */
    public static boolean isEmpty(String s) {
        if (null == s)
            return true;
        if (s.length() == 0)
            return true;
        if (s.trim().length() == 0)
            return true;
        return "null".equalsIgnoreCase(s.trim());
    }
}
