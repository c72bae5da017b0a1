/*
 * Listens to an RxJava request whose items are untyped objects, optionally showing a transparent
 * loading dialog from onStart until onCompleted or onError closes it. Closing that dialog in any
 * way, including a tap outside it, unsubscribes, so a dismissal stops further delivery. Network
 * failures become a short toast that says either no connection or a generic failure, unless a
 * subclass returns true from isSelfDealNetError. onNext and onRequestSusses are empty hooks for
 * subclasses.
 */
package com.mivenix.newyan.network;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.mivenix.newyan.R;
import com.mivenix.newyan.component.LoadingView;
import com.mivenix.newyan.tools.ToastFactory;
import com.mivenix.newyan.tools.WifiFactory;

import rx.Subscriber;

public class MapSubscriberCallBack extends Subscriber<Object> implements DialogInterface.OnDismissListener {
    static String[] ERROR_CODE;
    Context mContext;
    Dialog mLoadingDialog;
    LoadingView mLoadingView;
    boolean isNoNet = false;
    boolean mHaveLoadingDialog;

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the callback,
     * which must have a Looper; each message's obj is passed to onRequestSusses on that thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onRequestSusses(msg.obj);
        }
    };

    public MapSubscriberCallBack(Context context, boolean haveDialog) {
        mContext = context;
        mHaveLoadingDialog = haveDialog;
        if (mHaveLoadingDialog) {
            mLoadingDialog = new Dialog(mContext);
            mLoadingDialog.setCanceledOnTouchOutside(true);
            mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            mLoadingView = new LoadingView(mContext, false);
            mLoadingDialog.setContentView(mLoadingView);
            mLoadingDialog.setOnDismissListener(this);
        }

        // Static, so the er_code array is read from resources once and shared by every instance.
        if (ERROR_CODE == null) {
            ERROR_CODE = mContext.getResources().getStringArray(R.array.er_code);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mHaveLoadingDialog) {
            mLoadingView.start();
            mLoadingDialog.show();
        }
    }

    @Override
    public void onCompleted() {
        setDismiss();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // The toast and dialog close happen only while isNoNet is false, and the flag is reset
        // afterwards so the next error is handled normally.
        if (!isNoNet) {
            if (!isSelfDealNetError()) {
                if (!WifiFactory.isHaveNet(mContext)) {
                    ToastFactory.showToastShort(mContext, R.string.nonet);
                } else {
                    ToastFactory.showToastShort(mContext, R.string.er_netfail);
                }
            }

            setDismiss();
        }
        isNoNet = false;
    }

    @Override
    public void onNext(Object o) {
    }

    public void onRequestSusses(Object obj) {
    }

    /**
     * 处理网络异常
     *
     * @return
     */
    public boolean isSelfDealNetError() {
        return false;
    }

    public void onDismiss(DialogInterface dialog) {
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

    public void setDismiss() {
        if (mHaveLoadingDialog) {
            mLoadingDialog.dismiss();
        }
    }
}
