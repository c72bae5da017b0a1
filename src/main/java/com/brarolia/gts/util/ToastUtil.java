/*
 * Both show methods ignore a null context and end in the same LENGTH_SHORT toast. It is shown at
 * once on the main thread and posted to the main Looper from any other thread.
 */
package com.brarolia.gts.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts that may be asked for from any thread: off the main thread the toast is posted to
 * it.
 */
public class ToastUtil {

    public static void show(Context context, final String text) {
        if (context == null) {
            return;
        }
        // The application context is used so a queued toast does not keep the activity alive.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        // The resource is resolved on the calling thread before the text is passed on.
        show(context, context.getString(resId));
    }
}
