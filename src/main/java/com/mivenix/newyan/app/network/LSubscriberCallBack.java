/*
 * Wraps a backend ServiceResponse request as an RxJava subscriber that shows a modal loading
 * dialog while the request runs, hands successful data to the overridable onRequestSusses, and
 * turns failures into toasts. Subclasses override onRequestSusses for results, and isSelfDealError
 * or isSelfDealNetError to suppress the default toasts. The dialog and the subscription are tied
 * both ways: dismissing the dialog unsubscribes, and completion or error dismisses the dialog. A
 * server result of 1025 shows a prompt whose dismissal logs the user out and returns to the login
 * screen.
 */
package com.mivenix.newyan.app.network;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.component.LoadingView;
import com.mivenix.newyan.component.MaterialDialogUtil;
import com.mivenix.newyan.network.ServiceResponse;
import com.mivenix.newyan.tools.AppManager;
import com.mivenix.newyan.tools.NM;
import com.mivenix.newyan.tools.TelephonyFactory;
import com.mivenix.newyan.tools.ToastFactory;
import com.mivenix.newyan.tools.WifiFactory;

import rx.Subscriber;

public class LSubscriberCallBack extends Subscriber<ServiceResponse> implements DialogInterface.OnDismissListener {
    Dialog mLoadingDialog;
    Context mContext;
    LoadingView mLoadingView;
    boolean mHaveLoadingDialog;
    boolean isNoNet = false;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates this subscriber; onNext posts here so onRequestSusses runs on that looper
     * rather than on the Rx delivery thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onRequestSusses(msg.obj);
        }
    };

    public LSubscriberCallBack(Context context) {
        this(context, true);
    }

    /**
     * When haveLoadingDialog is true the dialog is built here and shown in onStart; outside
     * touches do not close it, and because this object is its dismiss listener, any dismissal,
     * including a back-press cancel, ends the subscription.
     */
    public LSubscriberCallBack(Context context, boolean haveLoadingDialog) {
        mContext = context;
        mHaveLoadingDialog = haveLoadingDialog;
        if (mHaveLoadingDialog) {
            mLoadingDialog = new Dialog(mContext);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mLoadingView = new LoadingView(mContext, false);
            mLoadingDialog.setContentView(R.layout.progressbar);
            mLoadingDialog.setOnDismissListener(this);
        }
        // The error table is static, so it is read from resources once by the first instance and
        // then shared by all instances.
        if (ERROR_CODE == null) {
            ERROR_CODE = mContext.getResources().getStringArray(R.array.er_code);
        }
    }


    public String getImei() {
        return TelephonyFactory.getIMEI(mContext);
    }

    public long getAccountId() {
        return getAccountId(mContext);
    }

    /**
     * Returns 0 when no user is logged in, otherwise the cached login id.
     */
    public static long getAccountId(Context context) {
        long accountId = CacheOptFactory.isLogin(context) ? CacheOptFactory.getLoginId(context) : 0;
        return accountId;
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
        // When isNoNet is set, both the toast and the dialog dismissal are skipped; the flag is
        // cleared after every error, so it affects only one call.
        if (!isNoNet) {
            if (!isSelfDealNetError()) {
                // Separates a missing connection from a request that failed on a live connection,
                // with a different message for each.
                if (!WifiFactory.isHaveNet(mContext)) {
                    ToastFactory.showToastShort(mContext, R.string.nonet);
                } else {
                    ToastFactory.showToastShort(mContext, R.string.er_netfail);
                }
            }
            setDismiss();
        }
        this.isNoNet = false;
    }

    @Override
    public void onNext(final ServiceResponse serviceResponse) {
        NM.e(this, "onNext:" + JsonFactory.toJson(serviceResponse));
        // 1000: success
        if (serviceResponse.getResult() == 1000) {
            // The data goes through a short-lived thread to mHandler, so onRequestSusses runs on
            // the handler's looper; onCompleted can therefore dismiss the dialog before that
            // callback has run.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mHandler.obtainMessage(0, serviceResponse.getData()).sendToTarget();
                }
            }).start();
        // 1025: account logged in elsewhere
        } else if (serviceResponse.getResult() == 1025) {
            MaterialDialog materialDialog = MaterialDialogUtil.getMaterialDialog(getContext())
                    .title(R.string.pt_warmprompt)
                    .content(R.string.pt_otherlogin)
                    .negativeText(R.string.pt_ok)
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .build();
            // Logout happens on dismissal, so it runs however the prompt closes: clear the push
            // alias, drop the cached login, stop push, finish every tracked activity, then open
            // LoginActivity from the stored context.
            materialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    JPushInterface.setAlias(getContext(), "", null);
                    CacheOptFactory.loginout(getContext());
                    JPushInterface.stopPush(getContext());
                    AppManager.getAppManager().finishAllActivity();
                    getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                }
            });
            materialDialog.show();
            // Even after the prompt, the 1025 case still shows its table message as a toast unless
            // a subclass claims that code.
            if (!isSelfDealError(serviceResponse.getResult())) {
                ToastFactory.showToastShort(mContext, getErrorMessage(serviceResponse.getResult()));
            }
        } else {
            if (!isSelfDealError(serviceResponse.getResult())) {
                ToastFactory.showToastShort(mContext, getErrorMessage(serviceResponse.getResult()));
            }
        }
    }

    private Context getContext() {
        return mContext;
    }

    /**
     * Empty hook for subclasses; it receives ServiceResponse.getData() when the result is 1000.
     */
    public void onRequestSusses(Object data) {

    }

    /**
     * An override that returns true suppresses the default toast for that server result code.
     */
    public boolean isSelfDealError(int error) {
        return false;
    }


    /**
     * An override that returns true suppresses the network-failure toast in onError; the dialog is
     * still dismissed.
     */
    public boolean isSelfDealNetError() {
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The check stops a dismissal after completion, or a repeated dismissal, from
        // unsubscribing twice.
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

    /**
     * Does nothing when the subscriber was built without a loading dialog, because mLoadingDialog
     * is then null.
     */
    public void setDismiss() {
        if (mHaveLoadingDialog) {
            mLoadingDialog.dismiss();
        }
    }

    static String[] ERROR_CODE;

    /**
     * Returns the first table entry whose text contains the code's digits, with the leading
     * "code," removed; for code 1001, an entry "1001,text" yields "text". If no entry matches, the
     * result is an empty string.
     */
    public String getErrorMessage(int errorcode) {
        if (ERROR_CODE == null) {
            ERROR_CODE = mContext.getResources().getStringArray(R.array.er_code);
        }
        String er = "";
        for (String error : ERROR_CODE) {
            if (error.indexOf("" + errorcode) > -1) {
                er = error.replace(errorcode + ",", "");
                break;
            }
        }
        return er;
    }

}
