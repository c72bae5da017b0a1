/*
 * Dialog fragment that shows a loading layout with no title bar on a transparent background, and
 * does not close on touches outside it. When a task has been attached through setAsyncTask,
 * pressing back cancels that task.
 */
package com.mivenix.newyan.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mivenix.newyan.R;

/**
 * 轨迹回放加载动画
 */
public class LoadingDialog extends DialogFragment {
    private AsyncTask asyncTask;
    private static final String TAG = "LoadingDialog";

    /**
     * 设置取消task的任务
     */
    public void setAsyncTask(AsyncTask task) {
        this.asyncTask = task;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); //无title
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        /**为view充气*/
        View v = inflater.inflate(R.layout.loading_dialog,container);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                /**返回键取消正在执行的任务*/
                if (asyncTask != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // cancel(true) also asks to interrupt the running background work; the key
                    // handler reacts only to the ACTION_DOWN of back.
                    asyncTask.cancel(true);
                    Log.i(TAG, "Cancel QueryTrack");
                }
                // The key is always reported as unhandled, so the dialog's normal back handling
                // still runs after the task is cancelled.
                return false;
            }
        });
        return v;
    }
}
