/*
 * Screen where the user enters a phone number and verification code for a card, then submits them.
 * onCreate binds the views, fills the card field from the CARD_ID extra and creates the presenter.
 * Button clicks ask the presenter for a code or submit the form. Text changes recompute whether
 * the next button is enabled and notify the presenter. setVaildButtonTime and
 * setVaildButtonTimeRest are the view callbacks that update the code button.
 */
package com.mivenix.newyan.app.device.activity.recharge.certification;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.mivenix.newyan.R;
import com.mivenix.newyan.app.device.activity.recharge.certification.mvp.CertificationPresenterImpl;
import com.mivenix.newyan.app.device.activity.recharge.certification.mvp.CertificationView;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CertificationActivity extends BaseNoMainActivity implements CertificationView {


    @BindView(R.id.edt_cardid)
    EditText mEdtCardId;
    @BindView(R.id.edt_phone)
    EditText mEdtPhone;
    @BindView(R.id.edt_vaild)
    EditText mEdtVaild;
    @BindView(R.id.btn_next)
    Button mBtnNext;
    @BindView(R.id.btn_vaild)
    Button mBtnVaild;
    @BindView(R.id.rl_vaildline)
    RelativeLayout mRlVaildLine;

    /**
     * Created in onCreate, and the phone text handler dereferences it, so it must exist before any
     * phone edit.
     */
    CertificationPresenterImpl mCertificationPresenterImpl;

    String mCarid;
    /**
     * Formats a millisecond count as minutes and seconds for the code button's countdown text.
     */
    private SimpleDateFormat mTimeFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);

    @OnClick({R.id.btn_next, R.id.btn_vaild})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_vaild:
                getVaild();
                break;
            case R.id.btn_next:
                submitCertification();
                break;
        }
    }

    @OnTextChanged(R.id.edt_phone)
    public void changePhone(CharSequence text, int start, int before, int count) {
        // Both checks run on every phone edit, because the next button depends on the phone, and
        // the presenter is told through setTime.
        changeSubmitEnable();
        changeGetVaildEnable();
    }

    @OnTextChanged(R.id.edt_vaild)
    public void changeVaild(CharSequence text, int start, int before, int count) {
        changeSubmitEnable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        // Binding has to follow setContentView, since views are looked up in the inflated layout,
        // and has to precede the setText below.
        ButterKnife.bind(this);
        mCarid = getIntent().getStringExtra("CARD_ID");
        mEdtCardId.setText(mCarid);
        mCertificationPresenterImpl = new CertificationPresenterImpl(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setTitle(R.string.realnamecertification);
    }

    /**
     * 获取验证码
     */
    public void getVaild() {
        String phoneid = mEdtPhone.getText().toString();
        mCertificationPresenterImpl.requestVaild(phoneid);
    }

    /**
     * 提交审核
     */
    public void submitCertification() {
        String phoneid = mEdtPhone.getText().toString();
        // Submits the card id taken from the intent, not the card field's current text, together
        // with the typed phone.
        mCertificationPresenterImpl.submitCertification(mCarid, phoneid);
    }

    @Override
    public void setVaildButtonTimeRest() {
        mBtnVaild.setEnabled(true);
        mBtnVaild.setText(R.string.get_validatenum);
    }

    @Override
    public void setVaildButtonTime(long time) {

        // For example, time 59000 shows as "00:59" when the device time zone is offset by whole
        // hours; the button stays disabled while a time is shown.
        mBtnVaild.setText(mTimeFormat.format(new Date(time)));
        if (mBtnVaild.isEnabled()) {
            mBtnVaild.setEnabled(false);
        }

    }

    /**
     * 更改获取验证码按钮状态
     */
    public void changeGetVaildEnable() {
        mCertificationPresenterImpl.setTime();
    }

    /**
     * 更改提交按钮的状态
     */
    public void changeSubmitEnable() {
        String phone = mEdtPhone.getText().toString();
        String vaild = mEdtVaild.getText().toString();
        if (!phone.isEmpty()) {
            // The code field only counts while its row is visible. With phone "138", the row
            // visible and the code empty, next is disabled; with the row hidden, the phone alone
            // enables it.
            if (mRlVaildLine.getVisibility() == View.VISIBLE) {
                if (!vaild.isEmpty()) {
                    mBtnNext.setEnabled(true);
                } else {
                    mBtnNext.setEnabled(false);
                }
            } else {
                mBtnNext.setEnabled(true);
            }
        } else {
            mBtnNext.setEnabled(false);
        }
    }

}
