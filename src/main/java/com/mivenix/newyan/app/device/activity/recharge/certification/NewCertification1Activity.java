/*
 * Screen that takes a phone number, a card number and a verification code, requests a code for the
 * first two, and submits all three to register the card. One text watcher on all three fields
 * recomputes which buttons are enabled. The code button also follows a countdown driven by
 * VCodeUtils through the callbacks timeInterval and timeRest. The button's label doubles as state:
 * while it shows a countdown number, changeNextBTNEnable leaves that button's enabled flag alone.
 * Both requests go through RatePlanUtil with handlers that toast the server message and act only
 * on result code 0.
 */
package com.mivenix.newyan.app.device.activity.recharge.certification;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quatato.newyanmodel.model.CardSetRealModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.util.RatePlanUtil;
import com.mivenix.newyan.utils.VCodeUtils;

import java.util.Date;

public class NewCertification1Activity extends BaseNoMainActivity implements VCodeUtils.VCodeInterface {

    @BindView(R.id.til_phonenumb)
    TextInputLayout mTILPhoneNumb;

    @BindView(R.id.til_cardnumb)
    TextInputLayout mTILCardNumb;

    @BindView(R.id.til_vcode)
    TextInputLayout mTILVCode;

    @BindView(R.id.btn_vaild)
    Button mBTNVaild;

    @BindView(R.id.btn_next)
    Button mBTNNext;

    SubscriberCallBack mGetCaptchaSubscriber;

    SubscriberCallBack mCardSetRealSubscriber;

    EnableTextWatcher mEnableTextWatcher;

    VCodeUtils mVCodeUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcertification1);
        ButterKnife.bind(this);
        // The extras CARD_ID and PHONE_ID prefill the form when present and not empty.
        String iccid = getIntent().getStringExtra("CARD_ID");
        String moblie = getIntent().getStringExtra("PHONE_ID");
        mVCodeUtils = new VCodeUtils(this);
        // Started here on creation, and again in getVCode after each successful code request.
        mVCodeUtils.start();
        mEnableTextWatcher = new EnableTextWatcher();
        mTILPhoneNumb.getEditText().addTextChangedListener(mEnableTextWatcher);
        mTILCardNumb.getEditText().addTextChangedListener(mEnableTextWatcher);
        mTILVCode.getEditText().addTextChangedListener(mEnableTextWatcher);
        // Prefill runs after the watchers are attached, so setText fires afterTextChanged and the
        // button states match the prefilled text.
        if (!TextUtils.isEmpty(iccid))
            mTILCardNumb.getEditText().setText(iccid);
        if (!TextUtils.isEmpty(moblie))
            mTILPhoneNumb.getEditText().setText(moblie);
    }

    @Override
    public long notifyInterval() {
        return 1000;
    }

    @Override
    public long getSaveCaptchaTime() {
        // Returns the time saved by getVCode on a successful request, taken from Date.getTime() in
        // milliseconds.
        return CacheOptFactory.getVIdCardCaptchaTime(getContext());
    }

    @Override
    public long getVaildCodeDelay() {
        // One minute, in the same millisecond units as the saved request time.
        return 60000;
    }

    @Override
    public void timeRest() {
        // The exact get_validatenum text matters, because changeNextBTNEnable compares the label
        // against it to tell that the countdown is over.
        mBTNVaild.setText(getString(R.string.get_validatenum));
        // Applies the same rule as changeNextBTNEnable: the button is enabled only when both phone
        // and card are filled in.
        mBTNVaild.setEnabled(!TextUtils.isEmpty(mTILPhoneNumb.getEditText().getText()) && !TextUtils.isEmpty(mTILCardNumb.getEditText().getText()));
    }

    @OnClick(R.id.btn_vaild)
    public void getVCode() {
        String moblie = mTILPhoneNumb.getEditText().getText().toString();
        String cardno = mTILCardNumb.getEditText().getText().toString();
        mGetCaptchaSubscriber = new SubscriberCallBack(getContext()) {
            @Override
            public void onRequestSusses(Object result) {
                // Casting null does not fail, so a null result passes the cast and is then skipped
                // by the check below.
                CardSetRealModel crm = (CardSetRealModel) result;
                if (result != null) {
                    if (!TextUtils.isEmpty(crm.getResultmsg()))
                        NewCertification1Activity.this.showToastShort(crm.getResultmsg());
                    // Only code 0 counts as success: the request time is saved and the countdown
                    // restarted, which keeps the button locked again.
                    if (crm.getResultcode() == 0) {
                        NewCertification1Activity.this.showToastShort(R.string.toast_get_captcha_successful);
                        CacheOptFactory.setVIdCardCaptchaTime(NewCertification1Activity.this.getContext(), new Date().getTime());
                        mVCodeUtils.start();
                    }
                }
            }
        };
        RatePlanUtil.getVcode(mGetCaptchaSubscriber, cardno, moblie);
    }

    @OnClick(R.id.btn_next)
    public void cardSetReal() {
        String moblie = mTILPhoneNumb.getEditText().getText().toString();
        String cardno = mTILCardNumb.getEditText().getText().toString();
        String vcode = mTILVCode.getEditText().getText().toString();
        mCardSetRealSubscriber = new SubscriberCallBack(getContext()) {
            @Override
            public void onRequestSusses(Object result) {
                CardSetRealModel crm = (CardSetRealModel) result;
                if (result != null) {
                    if (!TextUtils.isEmpty(crm.getResultmsg()))
                        NewCertification1Activity.this.showToastShort(crm.getResultmsg());

                    // Any other code leaves the form open for another try, after the server
                    // message has been shown.
                    if (crm.getResultcode() == 0) {
                        NewCertification1Activity.this.finish();
                    }
                }
            }
        };
        RatePlanUtil.cardSetReal(mCardSetRealSubscriber, cardno, moblie, vcode);
    }

    @Override
    public void timeInterval(long time) {
        // time is in milliseconds, and integer division truncates, e.g. 45300 shows "45".
        mBTNVaild.setText(time / 1000 + "");
        mBTNVaild.setEnabled(false);
    }


    private void changeNextBTNEnable() {
        String moblie = mTILPhoneNumb.getEditText().getText().toString();
        String cardno = mTILCardNumb.getEditText().getText().toString();
        String vcode = mTILVCode.getEditText().getText().toString();
        // During the countdown the label differs from get_validatenum, so the code button keeps
        // the disabled state that timeInterval set.
        if (mBTNVaild.getText().equals(getString(R.string.get_validatenum))) {
            mBTNVaild.setEnabled(isAllNotEmpty(cardno, moblie));
        }
        // Next needs all three fields; with phone and card filled but the code empty, it stays
        // disabled.
        mBTNNext.setEnabled(isAllNotEmpty(cardno, moblie, vcode));
    }

    public boolean isAllNotEmpty(String... strings) {
        // Returns false at the first null or empty string; with no arguments the loop never runs
        // and it returns true.
        boolean allNotEmpty = false;
        for (String string : strings) {
            if (TextUtils.isEmpty(string)) {
                return allNotEmpty;
            }
        }
        return true;
    }


    /**
     * One shared instance listens on all three fields, and only afterTextChanged acts, so every
     * edit reruns changeNextBTNEnable.
     */
    class EnableTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            changeNextBTNEnable();
        }
    }
}
