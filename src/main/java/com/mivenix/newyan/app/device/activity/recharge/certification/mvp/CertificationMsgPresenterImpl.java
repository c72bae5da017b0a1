/*
 * Collects identity-verification data for a card in an UploadImageModel. Name, ID number and phone
 * come from text changes; three photos are picked from the gallery, compressed with Luban and
 * stored as Base64 strings. After each change the view is told whether submit may be enabled, as
 * the model's isEnable decides. Picking takes two steps: selectImg starts a chooser with the photo
 * type as the request code, and selectResult takes the returned Intent for that code.
 * certificationMsg checks the phone format, then sends the model through AccountUtil and reports
 * the outcome to onFailed or onSuccess.
 */
package com.mivenix.newyan.app.device.activity.recharge.certification.mvp;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;

import com.quatato.newyanmodel.model.CertificationMsgResult;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.device.activity.recharge.certification.CertificationMsgFragment;
import com.mivenix.newyan.model.UploadImageModel;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.FileUtils;
import com.mivenix.newyan.tools.MatchsFactory;
import com.mivenix.newyan.tools.MediaCallbackUtil;
import com.mivenix.newyan.util.AccountUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;

public class CertificationMsgPresenterImpl {

    CertificationMsgFragment context;

    CertificationMsgView mMsgView;

    UploadImageModel mMsgBean;

    Handler mHandler = new Handler();

    public CertificationMsgPresenterImpl(CertificationMsgFragment context, CertificationMsgView view, String cardid) {
        this.mMsgView = view;
        this.context = context;
        // The iccid is set once here; the other fields fill in as the user types or picks photos.
        mMsgBean = new UploadImageModel();
        this.mMsgBean.setIccid(cardid);
    }

    public boolean vaildSubmitData() {
        boolean valid = true;
        // Only the phone format is checked before sending; an invalid number shows a toast and
        // returns false, so no request goes out.
        if (!MatchsFactory.isMobile(mMsgBean.getMobile())) {//手机号校验；
            valid = false;
            context.showToastShort(R.string.toast_error_invalid_phone_number);
            return valid;
        }
        return valid;
    }

    public void certificationMsg() {
        if (vaildSubmitData()) {
            AccountUtil.certificationMsg(new SubscriberCallBack(context.getContext()) {
                @Override
                public void onRequestSusses(Object result) {
                    super.onRequestSusses(result);
                    CertificationMsgResult certificationMsgResult = (CertificationMsgResult) result;
                    // A non-null result code is treated as failure and passed on as the message; a
                    // null result, or one without a code, goes to onSuccess.
                    if (certificationMsgResult != null && (certificationMsgResult.getResultcode() != null)) {
                        mMsgView.onFailed(certificationMsgResult.getResultcode());
                    } else {
                        mMsgView.onSuccess(result);
                    }
                }
            }, mMsgBean);
        }
    }

    public void selectImg(int type) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");// 相片类型
        // The photo type doubles as the request code, so the result can be routed back to the
        // right photo slot.
        context.startActivityForResult(Intent.createChooser(intent, "选择照片 "),
                type);
    }

    // type: 111 front of the ID card, 222 back of the ID card, 333 holding the ID card
    public void selectResult(final int type, Intent intent) {
        // Resolves the picked content Uri to a file path, so Luban can load the image from disk.
        Uri imageUri = intent.getData();
        String path = MediaCallbackUtil.getPathByUri4kitkat(context.getContext(), imageUri);
        final List<String> tmpList = new ArrayList<>();
        tmpList.add(path);
        AsyncTask<List<String>, Void, List<File>> task = new AsyncTask<List<String>, Void, List<File>>() {
            @Override
            protected List<File> doInBackground(List<String>... params) {
                try {
                    Luban.Builder builder = Luban.with(context.getContext());
                    String rootdir = FileUtils.SDROOTPATH;
                    if (!rootdir.endsWith("/"))
                        rootdir += "/";
                    // The back of the ID card and the handheld photo (222, 333) use
                    // setNeedSmall(2), and the front (111) uses 1; any other type leaves the
                    // builder default.
                    switch (type) {
                        case 222:
                        case 333:
                            builder.setNeedSmall(2);
                            break;
                        case 111:
                            builder.setNeedSmall(1);
                            break;
                    }

                    builder.setTargetDir(rootdir + "/Mivenix/Newyan/SELECT/Image");
                    // get() compresses synchronously, which is why it sits in doInBackground; an
                    // IOException returns null, and onPostExecute then does nothing.
                    return builder.load(tmpList).get();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(List<File> files) {
                // Runs on the UI thread, so the view methods can be called directly.
                if (files != null) {
                    for (File file : files) {
                        switch (type) {
                            case 111:
                                mMsgView.showIdCardZ(file.getAbsolutePath());
                                // Each file is shown by its path, then stored Base64-encoded by
                                // base64FileToString, called with argument 5, in the image slot
                                // matching its type.
                                String baseStr = UploadImageModel.base64FileToString(file.getAbsolutePath(), 5);
                                mMsgBean.setImage1(baseStr);
                                break;
                            case 222:
                                mMsgView.showIdCardF(file.getAbsolutePath());
                                baseStr = UploadImageModel.base64FileToString(file.getAbsolutePath(), 5);
                                mMsgBean.setImage2(baseStr);
                                break;
                            case 333:
                                mMsgView.showHoldIdCard(file.getAbsolutePath());
                                baseStr = UploadImageModel.base64FileToString(file.getAbsolutePath(), 5);
                                mMsgBean.setImage3(baseStr);
                                break;
                        }
                        // Re-evaluated after each image, so submit can turn on once the last
                        // required piece arrives.
                        isEnableSubmit();
                    }
                }
            }
        };
        task.execute(tmpList);
        switch (type) {
            case 111:
                break;
        }
    }

    /**
     * Each change copies the whole current text into the model and re-evaluates submit.
     */
    public void changeIdCard(CharSequence s) {
        mMsgBean.setIdno(s.toString());
        isEnableSubmit();
    }

    public void changePhone(CharSequence s) {
        mMsgBean.setMobile(s.toString());
        isEnableSubmit();
    }

    public void changeName(CharSequence s) {
        mMsgBean.setName(s.toString());
        isEnableSubmit();
    }

    void isEnableSubmit() {
        mMsgView.isEnableSubmit(mMsgBean.isEnable());
    }
}
