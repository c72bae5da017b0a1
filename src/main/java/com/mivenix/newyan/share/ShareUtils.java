/*
 * One static method builds an image send intent, wraps it in a chooser and starts it. The
 * missing-file check, the URI choice and the start all sit in one try, so each failure goes to the
 * callback instead of the caller.
 */
package com.mivenix.newyan.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

/**
 * Sharing through the system: builds a send intent and lets the user pick the app.
 */
public class ShareUtils {

    /** Authority of the app's FileProvider, through which other apps read the shared file. */
    private static final String AUTHORITY = "com.mivenix.newyan.fileprovider";

    /**
     * Shares the image at imagePath with title as subject and text (plus url when given) as
     * text, in a chooser. Problems go to callBack.onError.
     */
    public static void showShareImage(OneKeyShareCallback callBack, Context context, String title,
                                      String text, String url, String imagePath) {
        try {
            File file = imagePath == null ? null : new File(imagePath);
            if (file == null || !file.exists()) {
                // Thrown here so that a missing file takes the same callback path as the failures
                // below.
                throw new IllegalArgumentException("No file to share: " + imagePath);
            }
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // paths, which the catch turns into onError.
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, AUTHORITY, file)
                    : Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            // E.g. text "Look" with url "u" gives "Look u"; an empty url leaves the text alone.
            intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(url) ? text : text + " " + url);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, title);
            // Needed when the context is not an activity.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            if (callBack != null) {
                callBack.onError(e);
            }
        }
    }
}
