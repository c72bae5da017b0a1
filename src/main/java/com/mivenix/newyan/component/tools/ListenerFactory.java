/*
 * Static helpers that attach one click listener to many views, and that enable a view only when
 * every given EditText holds text.
 */
package com.mivenix.newyan.component.tools;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

public class ListenerFactory {
    public static void setOnClickListeners(View.OnClickListener listener,View... views){
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    public static boolean isEnableByEditTextEmpty(View view,EditText... edits){
        // Disabled first, so any empty field returns false and leaves the view disabled.
        view.setEnabled(false);
        for (EditText edit : edits) {
            if(TextUtils.isEmpty(edit.getText().toString())){
                return false;
            }
        }
        view.setEnabled(true);
        return true;
    }
}
