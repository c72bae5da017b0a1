/*
 * Drives the certification entry screen. It requests a captcha for a phone number, runs a
 * one-minute countdown on the code button, and on submit opens NewCertification1Activity with the
 * card and phone before closing the current screen. The countdown is a Handler loop on message 1.
 * Each tick recomputes the remaining time from the captcha time stored in the cache rather than
 * keeping its own counter.
 */
package com.mivenix.newyan.app.device.activity.recharge.certification.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quatato.newyanmodel.model.AccountCaptcha;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.device.activity.recharge.certification.CertificationActivity;
import com.mivenix.newyan.app.device.activity.recharge.certification.NewCertification1Activity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.MatchsFactory;
import com.mivenix.newyan.util.AccountUtil;

public class CertificationPresenterImpl {

    Context mContext;

    CertificationView mCertificationView;

    Handler mHandler;

    /**
     * The given activity serves as both the Context and the view, and submitCertification later
     * casts the Context back to Activity to finish it.
     */
    public CertificationPresenterImpl(CertificationActivity certificationActivity) {
        this.mContext = certificationActivity;
        this.mCertificationView = certificationActivity;
        mHandler = new CountHandler();
    }

    public void requestVaild(String phoneNumber) {
        AccountCaptcha accountCaptcha = new AccountCaptcha();
        // Empty and malformed numbers each get their own toast, and no request is sent for either.
        if (TextUtils.isEmpty(phoneNumber)) {
            mCertificationView.showToastShort(R.string.toast_error_empty_phone_number);

        } else if (!MatchsFactory.matchePhone(phoneNumber)) {
            mCertificationView.showToastShort(R.string.toast_error_invalid_phone_number);

        } else {
            accountCaptcha.setTel(phoneNumber);
            accountCaptcha.setRegister(false);

            SubscriberCallBack mGetCaptchaSubscriber = new SubscriberCallBack(mContext) {
                @Override
                public void onRequestSusses(Object result) {
                    CertificationPresenterImpl.this.mCertificationView.showToastShort(R.string.toast_get_captcha_successful);
                    // The time is stored before message 1 is sent, so the first tick computes a
                    // delay close to 60000.
                    CacheOptFactory.setCaptchaTime(CertificationPresenterImpl.this.mContext, System.currentTimeMillis());
                    CertificationPresenterImpl.this.mHandler.sendEmptyMessage(1);
                }
            };

            AccountUtil.getCaptchaCode(mGetCaptchaSubscriber, accountCaptcha);
        }

    }

    public void submitCertification(String iccid ,String phoneNumber) {
        // Only the phone format is checked; iccid is passed along unchecked.
        if (!MatchsFactory.matchePhone(phoneNumber)) {
            mCertificationView.showToastShort(R.string.toast_error_invalid_phone_number);
        } else {
            Intent mIntent = new Intent(mContext, NewCertification1Activity.class);
            // Passes the extras; NewCertification1Activity reads only CARD_ID and PHONE_ID, so
            // it prefills the given card number.
            mIntent.putExtra("USER_ID", "321321321");
            mIntent.putExtra("CARD_ID", iccid);
            mIntent.putExtra("PHONE_ID", phoneNumber);
            mContext.startActivity(mIntent);
            ((Activity) mContext).finish();
        }
    }

    public void setTime() {
        // Starts the countdown loop; if the stored time is more than a minute old, the first tick
        // resets the button straight away.
        mHandler.sendEmptyMessage(1);
    }

    private class CountHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                long captchaTime = CacheOptFactory.getCaptchaTime(mContext);
                long delay = 60000;
                // For example, a captcha stored 15000 ms ago gives a delay of 45000, which is
                // shown and rechecked in 1000 ms. Once 60000 ms have passed the delay turns
                // negative, the button resets, and the loop ends because no further message is
                // sent.
                delay -= (System.currentTimeMillis() - captchaTime);
                if (delay < 0) {
                    mCertificationView.setVaildButtonTimeRest();
                } else {
                    mCertificationView.setVaildButtonTime(delay);//毫秒
                    sendEmptyMessageDelayed(1, 1000);
                }
            }

        }
    }
}
