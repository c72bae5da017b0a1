/*
 * The constructor splits the raw string on ';' and passes each part with its key to getValue. The
 * three values are then kept as read-only fields. Parts with other keys are ignored.
 */
package com.quatato.newyanmodel.model;

import android.text.TextUtils;

/**
 * The result string a payment returns, "resultStatus={9000};memo={...};result={...}", split into
 * its three parts. resultStatus "9000" means paid; a null or unreadable string leaves all three
 * null.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            // resultStatus must be tested before result, since it also starts with "result". In
            // the other order the status part would reach getValue with key result, fail the
            // prefix test and set result to null.
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            } else if (resultParam.startsWith("memo")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    /** The text between "key={" and the last "}" of one part. */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        // start must be 0 so that the key opens the part. An end below the prefix length means no
        // closing brace follows it: "memo={" gives end -1 and so null, while "memo={}" gives an
        // empty string.
        if (start != 0 || end < prefix.length()) {
            return null;
        }
        // For "resultStatus={9000}" the prefix is 14 characters and the last brace is at 18,
        // giving "9000".
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // memo has no getter and appears only here; parts that were never set print as null.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
