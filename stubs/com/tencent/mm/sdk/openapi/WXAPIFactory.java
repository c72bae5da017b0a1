/* Stand-in for the WeChat SDK's factory and API: a billing stand-in that never takes money. It
 * acts as an installed payment app that answers every PayReq "cancelled" (errCode -2): sendReq
 * opens <package>.wxapi.WXPayEntryActivity with the answer, and handleIntent there hands a
 * PayResp to the handler. Only a test's own call (setPayResult / setSupportAPI) changes that. */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "com.tencent.mm.sdk.standin.ERR_CODE";
    private static final String EXTRA_PREPAY_ID = "com.tencent.mm.sdk.standin.PREPAY_ID";
    private static final String EXTRA_EXT_DATA = "com.tencent.mm.sdk.standin.EXT_DATA";

    /** errCode of a user cancel. */
    public static final int ERR_USER_CANCEL = -2;

    private static volatile int sPayResult = ERR_USER_CANCEL;
    private static volatile int sSupportAPI = Build.PAY_SUPPORTED_SDK_INT;
    private static volatile PayReq sLastRequest;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInAPI(context, appId);
    }

    // ---- test controls ----

    /** errCode the next payments answer with (default -2, cancelled). */
    public static void setPayResult(int errCode) {
        sPayResult = errCode;
    }

    /** API level the "installed app" reports; below Build.PAY_SUPPORTED_SDK_INT means no pay. */
    public static void setSupportAPI(int level) {
        sSupportAPI = level;
    }

    /** The last PayReq handed to sendReq, or null. */
    public static PayReq getLastRequest() {
        return sLastRequest;
    }

    public static void reset() {
        sPayResult = ERR_USER_CANCEL;
        sSupportAPI = Build.PAY_SUPPORTED_SDK_INT;
        sLastRequest = null;
    }

    private static class StandInAPI implements IWXAPI {

        private final Context mContext;
        private String mAppId;

        StandInAPI(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            mAppId = appId;
            return appId != null && appId.length() > 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq) || mAppId == null || getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
                return false;
            }
            PayReq pay = (PayReq) req;
            sLastRequest = pay;
            String pkg = mContext.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
            intent.putExtra(EXTRA_ERR_CODE, sPayResult);
            intent.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
            intent.putExtra(EXTRA_EXT_DATA, pay.extData);
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                return false;
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
            resp.errStr = resp.errCode == 0 ? null : "cancelled";
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
            handler.onResp(resp);
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return sSupportAPI;
        }
    }
}
