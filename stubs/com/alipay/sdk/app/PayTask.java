/* Stand-in for the Alipay SDK's payment task: a billing stand-in that never takes money. pay()
 * returns at once with resultStatus 6001 (user cancelled) in the SDK's result form
 * resultStatus={..};memo={..};result={..}. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        // Both arguments are ignored; Alipay shows its payment screen here.
        return "resultStatus={6001};memo={cancelled};result={}";
    }
}
