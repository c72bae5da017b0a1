/* Stand-in for the WeChat SDK's factory and API: a billing stand-in that never takes money. It
 * acts as an installed payment app that answers every PayReq "cancelled" (errCode -2): sendReq
 * opens <package>.wxapi.WXPayEntryActivity with the answer, and handleIntent there hands a
 * PayResp to the handler. */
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

    /** errCode of a user cancel. */
    private static final int ERR_USER_CANCEL = -2;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInAPI(context, appId);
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
            // Succeeds for any non-empty id here; the real SDK fails when the WeChat app is not
            // installed.
            return appId != null && appId.length() > 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq) || mAppId == null) {
                return false;
            }
            String pkg = mContext.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
            intent.putExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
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
            handler.onResp(resp);
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            // Always the pay-capable level in this stub, unlike the real SDK, which reports the
            // installed WeChat app's level and 0 when none is installed.
            return Build.PAY_SUPPORTED_SDK_INT;
        }
    }
}
