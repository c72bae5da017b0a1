/* Stand-in for the Alipay SDK's payment task: a billing stand-in that never takes money. pay()
 * returns at once with resultStatus 6001 (user cancelled) in the SDK's result form
 * resultStatus={..};memo={..};result={..}. Only a test's own call (setResultStatus) changes the
 * answer. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** resultStatus of a user cancel. */
    public static final String STATUS_CANCELLED = "6001";

    private static volatile String sResultStatus = STATUS_CANCELLED;
    private static volatile String sLastOrderInfo;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    public String pay(String orderInfo, boolean showLoading) {
        sLastOrderInfo = orderInfo;
        String status = sResultStatus;
        String memo = "9000".equals(status) ? "" : "cancelled";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }

    // ---- test controls ----

    /** resultStatus the next payments answer with (default "6001", cancelled). */
    public static void setResultStatus(String status) {
        sResultStatus = status;
    }

    /** The order string handed to the last pay call, or null. */
    public static String getLastOrderInfo() {
        return sLastOrderInfo;
    }

    public static void reset() {
        sResultStatus = STATUS_CANCELLED;
        sLastOrderInfo = null;
    }
}
