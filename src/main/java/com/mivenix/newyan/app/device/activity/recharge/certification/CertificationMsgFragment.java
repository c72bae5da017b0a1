/*
 * Form for submitting identity details and three photos for a card. newInstance stores the user,
 * card and phone ids as arguments, onCreate reads them back, and initView binds the views and
 * creates the presenter with the card id. Edits in the name, id card and phone fields and taps on
 * the photo buttons go to the presenter. The presenter calls back through the CertificationMsgView
 * methods to show chosen images, enable submit and report the submit result. Picker results come
 * back through activityResultSussce, which passes the request code and data on to the presenter.
 */
package com.mivenix.newyan.app.device.activity.recharge.certification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.mivenix.newyan.R;
import com.mivenix.newyan.app.device.activity.recharge.certification.mvp.CertificationMsgPresenterImpl;
import com.mivenix.newyan.app.device.activity.recharge.certification.mvp.CertificationMsgView;
import com.mivenix.newyan.base.fragment.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class CertificationMsgFragment extends BaseFragment implements CertificationMsgView {


    @BindView(R.id.btn_upload_z)
    Button mBtnUploadZ;
    @BindView(R.id.btn_upload_f)
    Button mBtnUploadF;
    @BindView(R.id.btn_holdupload)
    Button mBtnHoldUpload;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;
    @BindView(R.id.iv_z)
    ImageView mIVUploadZ;
    @BindView(R.id.iv_f)
    ImageView mIVUploadF;
    @BindView(R.id.iv_hold)
    ImageView mIVHoldUpload;
    @BindView(R.id.edt_idcard)
    EditText mEdtIdCard;
    @BindView(R.id.edt_name)
    EditText mEdtName;
    @BindView(R.id.edt_cardid)
    EditText mEdtCarid;
    @BindView(R.id.edt_phone)
    EditText mEdtPhoneid;
    CertificationMsgPresenterImpl mCertificationMsgPresenterImpl;

    /**
     * Filled from the arguments in onCreate; each stays null if no arguments were set or
     * newInstance received null for it.
     */
    private String mUserID, mCardID, mPhoneId;

    public static CertificationMsgFragment newInstance(String user_id, String card_id, String phone_id) {
        Bundle arguments = new Bundle();
        arguments.putString("USER_ID", user_id);
        arguments.putString("CARD_ID", card_id);
        arguments.putString("PHONE_ID", phone_id);
        CertificationMsgFragment fragment = new CertificationMsgFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the three ids stay null instead of the fragment failing.
        if (getArguments() != null) {
            mUserID = getArguments().getString("USER_ID");
            mCardID = getArguments().getString("CARD_ID");
            mPhoneId = getArguments().getString("PHONE_ID");
        }
    }

    @Override
    public int getMenuRid() {
        return 0;
    }

    @OnTextChanged(R.id.edt_name)
    void onNameTextChange(CharSequence s) {
        // The presenter is assigned in initView right after binding, so a watched field cannot
        // fire before it exists.
        mCertificationMsgPresenterImpl.changeName(s);
    }

    @OnTextChanged(R.id.edt_idcard)
    void onIdcardTextChange(CharSequence s) {
        mCertificationMsgPresenterImpl.changeIdCard(s);
    }

    @OnTextChanged(R.id.edt_phone)
    void onPhoneTextChange(CharSequence s) {
        mCertificationMsgPresenterImpl.changePhone(s);
    }

    @Override
    protected void initView(View root) {
        // Binding comes first, because the presenter setup and the card field below both rely on
        // bound views.
        ButterKnife.bind(this, root);
        // Passes this fragment for both of the first two parameters, along with the card id read
        // from the arguments.
        mCertificationMsgPresenterImpl = new CertificationMsgPresenterImpl(this, this, mCardID);
        mEdtCarid.setText(mCardID);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected int getFragmentResViewId() {
        return R.layout.fragment_certification_msg;
    }

    @Override
    public void onSuccess(Object obj) {
        showToastShort(R.string.submit_sussce);
        // A successful submit closes the host activity, not only this fragment.
        getActivity().finish();
    }

    @Override
    public void onFailed(String msg) {
        showToastShort(msg);
    }

    @Override
    public void selectIdCardZ() {
        // The front, reverse and held-card buttons pass 111, 222 and 333 respectively to
        // selectImg.
        mCertificationMsgPresenterImpl.selectImg(111);
    }

    public void selectIdCardF() {
        mCertificationMsgPresenterImpl.selectImg(222);
    }

    public void selectHoldIdCardF() {
        mCertificationMsgPresenterImpl.selectImg(333);
    }

    @Override
    public void showIdCardZ(final String path) {
        // runOnUiThread runs the load at once if already on the UI thread and posts it there
        // otherwise, so callers need not be on it; the path is wrapped as a file URI for
        // ImageLoader.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), new ImageViewAware(mIVUploadZ));
            }
        });
    }

    @Override
    public void showIdCardF(final String path) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), new ImageViewAware(mIVUploadF));
            }
        });
    }

    @Override
    public void showHoldIdCard(final String path) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), new ImageViewAware(mIVHoldUpload));
            }
        });
    }

    @Override
    public void isEnableSubmit(boolean isenable) {
        // Only reflects the flag the presenter passes in; no field is checked here.
        mBtnSubmit.setEnabled(isenable);
    }

    @Override
    public void activityResultSussce(Intent data, int code) {
        super.activityResultSussce(data, code);
        // The base handling runs first, then the presenter receives the request code and result
        // data.
        mCertificationMsgPresenterImpl.selectResult(code, data);
    }

    @OnClick({R.id.btn_upload_z, R.id.btn_upload_f, R.id.btn_holdupload, R.id.btn_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Submit reads no field values here; certificationMsg takes no arguments.
                mCertificationMsgPresenterImpl.certificationMsg();
                break;
            case R.id.btn_upload_z:
                selectIdCardZ();
                break;
            case R.id.btn_upload_f:
                selectIdCardF();
                break;
            case R.id.btn_holdupload:
                selectHoldIdCardF();
                break;
        }
    }
}
