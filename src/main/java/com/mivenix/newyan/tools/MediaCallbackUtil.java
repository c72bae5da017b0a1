/*
 * Resolves a picked Uri to a readable path in steps. A file Uri gives its path at once, and a
 * document Uri is mapped by its provider authority. A plain content Uri is looked up through its
 * data column. When none of these yields a file this app can read, the content is streamed into
 * the app cache. getDocumentPath and getDataColumn return null instead of failing, and any
 * exception from them is caught by the caller, so every route that fails ends in copyToCache.
 */
package com.mivenix.newyan.tools;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the uri a picker returns into a file path that can be read as a file.
 */
public class MediaCallbackUtil {

    /**
     * The path of the picked file: file uris as they are, documents and media rows through their
     * data column, and anything else copied into the app's cache. Null when it cannot be read.
     */
    public static String getPathByUri4kitkat(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        try {
            // Any exception here, such as a download id that is not a number, is treated like no
            // path, so the copy below still runs.
            if (DocumentsContract.isDocumentUri(context, uri)) {
                path = getDocumentPath(context, uri);
            } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
                path = getDataColumn(context, uri, null, null);
            }
        } catch (Exception e) {
            path = null;
        }
        // A path from the data column may not be readable by this app; checking canRead sends such
        // cases to the copy instead.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String getDocumentPath(Context context, Uri uri) {
        String docId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            // A document id such as "primary:DCIM/a.jpg" becomes the storage root plus
            // "/DCIM/a.jpg"; other volumes give null and end in the copy.
            String[] split = docId.split(":");
            if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            if (docId.startsWith("raw:")) {
                // "raw:" is 4 characters long, so what follows is already a full path.
                return docId.substring(4);
            }
            // Long.parseLong throws on an id that is not a number; the caller's catch turns that
            // into the copy route.
            Uri contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
            return getDataColumn(context, contentUri, null, null);
        } else if ("com.android.providers.media.documents".equals(authority)) {
            String[] split = docId.split(":");
            Uri contentUri = null;
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            if (contentUri != null && split.length > 1) {
                // An id like "image:42" queries the images table for the row whose _id is 42.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The column can be missing or hold null; both give null.
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Copies what the uri holds into the cache folder "picked" and returns that file's path. */
    private static String copyToCache(Context context, Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File dir = new File(context.getCacheDir(), "picked");
            dir.mkdirs();
            String name = uri.getLastPathSegment();
            // The millisecond prefix keeps two picks of the same name apart. Characters other than
            // letters, digits, dot, underscore and dash become "_", so "my photo.jpg" is saved as
            // "<millis>_my_photo.jpg". Nothing here removes old copies, so each pick adds one file
            // to the cache.
            File file = new File(dir, System.currentTimeMillis() + "_"
                    + (name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_")));
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            // Both streams are closed even when the copy stops midway; a partly written file is
            // then left in the cache.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
