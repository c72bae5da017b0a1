/*
 * Creates MaterialDialog builders, one preset with a title and positive-button text from string
 * resources and one blank.
 */
package com.mivenix.newyan.component;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

public class MaterialDialogUtil {
    public static MaterialDialog.Builder getMaterialDialog(Context context, int title, int positiveText) {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(title)
                .positiveText(positiveText)
                .build();
        // The dialog built here is never shown; only its builder is returned, so callers can add
        // more settings and build or show it themselves.
        return dialog.getBuilder();
    }

    public static MaterialDialog.Builder getMaterialDialog(Context context) {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .build();
        return dialog.getBuilder();
    }
}
