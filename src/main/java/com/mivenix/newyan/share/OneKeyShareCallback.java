/*
 * Holds the context for ShareUtils' failure path, which calls onError with the exception; every
 * failure shows the same short toast whatever the throwable.
 */
package com.mivenix.newyan.share;

import android.content.Context;

import com.mivenix.newyan.R;
import com.mivenix.newyan.tools.ToastFactory;

/**
 * What a share tells the user: a toast when the share cannot be handed to another app.
 */
public class OneKeyShareCallback {

    private final Context mContext;

    public OneKeyShareCallback(Context context) {
        this.mContext = context;
    }

    /** The share could not start (no file, no app that takes it). */
    public void onError(Throwable throwable) {
        ToastFactory.showToastShort(mContext, R.string.share_failed);
    }
}
