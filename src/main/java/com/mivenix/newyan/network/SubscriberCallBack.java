/*
 * Handles a server call that emits a ServiceResponse, showing an optional loading dialog and
 * routing each reply by its result code. Code 1000 hands the response data through mHandler to
 * onRequestSusses on the thread that built the callback; code 1025 forces a logout behind a
 * prompt; any other code becomes a toast looked up in the er_code string array. Subclasses
 * override onRequestSusses and may return true from isSelfDealError or isSelfDealNetError to
 * suppress the default toasts. Dismissing the loading dialog, by a tap outside it or through
 * setDismiss, unsubscribes.
 */
package com.mivenix.newyan.network;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quatato.newyanmodel.util.JsonFactory;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.account.activity.LoginActivity;
import com.mivenix.newyan.application.NewYanApplication;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.component.LoadingView;
import com.mivenix.newyan.component.MaterialDialogUtil;
import com.mivenix.newyan.tools.AppManager;
import com.mivenix.newyan.tools.NM;
import com.mivenix.newyan.tools.TelephonyFactory;
import com.mivenix.newyan.tools.ToastFactory;
import com.mivenix.newyan.tools.WifiFactory;

import rx.Subscriber;

/**
 * 网络异步回调实体服务
 */
public class SubscriberCallBack<T> extends Subscriber<ServiceResponse> implements DialogInterface.OnDismissListener {
    static String[] ERROR_CODE;
    Context mContext;
    Dialog mLoadingDialog;
    LoadingView mLoadingView;
    boolean isNoNet = false;
    boolean mHaveLoadingDialog;

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onRequestSusses(msg.obj);
        }
    };

    public SubscriberCallBack(Context context) {
        this(context, true);
    }

    public SubscriberCallBack(Context context, boolean haveDialog) {
        mContext = context;
        mHaveLoadingDialog = haveDialog;
        if (mHaveLoadingDialog) {
            mLoadingDialog = new Dialog(mContext);
            mLoadingDialog.setCanceledOnTouchOutside(true);
            mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mLoadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            mLoadingView = new LoadingView(mContext, false);
            mLoadingDialog.setContentView(mLoadingView);
            mLoadingDialog.setOnDismissListener(this);
        }

        if (ERROR_CODE == null) {
            ERROR_CODE = mContext.getResources().getStringArray(R.array.er_code);
        }
    }

    /**
     * 获取当前用户的IMEI
     */
    public String getImei() {
        return TelephonyFactory.getIMEI(NewYanApplication.getInstance().getApplicationContext());
    }

    /**
     * 获取当前登录用户id
     */
    public long getAccountId() {
        return getAccountId(NewYanApplication.getInstance().getApplicationContext());
    }

    /**
     * Returns 0 when no user is logged in, so requests still carry an accountId value.
     */
    public static long getAccountId(Context context){
        return CacheOptFactory.isLogin(context)?CacheOptFactory.getLoginId(context):0;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the dialog only if it still exists and is not already showing; once setDismiss has
        // nulled it, a later start shows nothing.
        if (getContext() != null && mLoadingDialog!=null) {
            if(!mLoadingDialog.isShowing()){
                mLoadingView.start();
                mLoadingDialog.show();
            }
        }
    }

    @Override
    public void onCompleted() {
        setDismiss();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (!isNoNet) {
            // The dialog is closed first; the toast is skipped when a subclass says it handles
            // network errors itself, and otherwise its text depends on whether any connection
            // exists.
            setDismiss();
            if (!isSelfDealNetError()) {
                
                if (!WifiFactory.isHaveNet(mContext)) {
                    ToastFactory.showToastShort(mContext, R.string.nonet);
                } else {
                    ToastFactory.showToastShort(mContext, R.string.er_netfail);
                }
            }
        }
        isNoNet = false;
    }

    @Override
    public void onNext(final ServiceResponse o) {

        // Logs the whole response as JSON before any branching, so failures are logged too.
        NM.e(mContext,"onNext:"+ JsonFactory.toJson(o));

        if (o.getResult() == 1000) {
            final ServiceResponse obj = o;
            // Posting through mHandler from a worker thread delivers getData() to onRequestSusses
            // on the handler's thread rather than on the thread that emitted the response.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mHandler.obtainMessage(0, obj.getData()).sendToTarget();
                }
            }).start();
        } else if(o.getResult() == 1025){  //用户在其他地方登录
            MaterialDialog build = MaterialDialogUtil.getMaterialDialog(getContext())
                    .title(R.string.pt_warmprompt)
                    .content(R.string.pt_otherlogin)
                    .negativeText(R.string.pt_ok)
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    }).build();
            // Logout runs only once the prompt is dismissed: the push alias is cleared, the cached
            // login dropped, push stopped, every activity finished, and the login screen started.
            build.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //终止推送
                    JPushInterface.setAlias(getContext(), "", null);
                    CacheOptFactory.loginout(getContext());
                    JPushInterface.stopPush(getContext());
                    AppManager.getAppManager().finishAllActivity();
                    getContext().startActivity(new Intent(getContext(),LoginActivity.class));
                }
            });
            build.show();
            // The 1025 prompt is still followed by the mapped error toast unless a subclass claims
            // that code.
            if (!isSelfDealError(o.getResult())) {
                if (mContext != null) {
                    ToastFactory.showToastShort(mContext, getErrorMessage(o.getResult()));
                }
            }

        } else {
            if (!isSelfDealError(o.getResult())) {
                if (mContext != null) {
                    ToastFactory.showToastShort(mContext, getErrorMessage(o.getResult()));
                }
            }
        }
    }

    private Context getContext() {
        return mContext;
    }

    public void onRequestSusses(Object obj) {
    }

    /**
     * 是否自己处理错误
     *
     * @param errorcode 错误码列表: {@link #ERROR_CODE}
     * @return
     */
    public boolean isSelfDealError(int errorcode) {
        return false;
    }

    /**
     * 处理网络异常
     *
     * @return
     */
    public boolean isSelfDealNetError() {
        return false;
    }

    /**
     * Unsubscribing here means that closing the dialog before the reply arrives discards that
     * reply.
     */
    public void onDismiss(DialogInterface dialog) {
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

    public void setDismiss() {
        try {
            // Requires the subscription to still be active; on success it nulls the dialog and
            // clears mHaveLoadingDialog so this callback never shows it again, and any exception
            // while dismissing is swallowed.
            if (getContext() != null && mLoadingDialog!=null&& mLoadingDialog.isShowing() && !isUnsubscribed()) {
                mLoadingDialog.dismiss();
                mHaveLoadingDialog = false;
                mLoadingDialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Expects er_code entries shaped as code, comma, message; the first entry whose text contains
     * the code's digits is used with its code-and-comma prefix removed, so 1001 with an entry
     * 1001,Text gives Text. Returns an empty string when no entry matches.
     */
    public String getErrorMessage(int errorCode) {
        if (ERROR_CODE == null) {
            ERROR_CODE = mContext.getResources().getStringArray(R.array.er_code);
        }
        String result = "";
        for (String code : ERROR_CODE) {
            if (code.indexOf("" + errorCode) > -1) {
                result = code.replace(errorCode + ",", "");
                break;
            }
        }
        return result;
    }
}
