/*
 * Static helpers for external storage and bitmaps: making folders and files, deleting recursively,
 * and drawing or merging bitmaps that savaBitmap can then write out as JPEG. The only shared state
 * is the storage root, which is read once when the class loads. Every method builds its File
 * objects afresh and makes missing folders itself, so callers need no set-up order. Failures
 * mostly show up as a null return or a File that may not exist, not as exceptions. Only savaBitmap
 * lets an IOException from writing escape.
 */
package com.mivenix.newyan.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files on external storage: the app's folders, deleting, and saving bitmaps.
 */
public class FileUtils {

    /** Root of external storage, e.g. "/storage/emulated/0". */
    public static final String SDROOTPATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Only the fully mounted state counts; a read-only mount reports a different state and gives
     * false here.
     */
    public static boolean isHasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Makes dir and an empty file named file in it when they are missing. */
    public static File createDFile(String dir, String file) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File f = new File(folder, file);
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The File is returned whether or not creating it worked, and an IOException is only
        // printed, so callers that need the file must check exists().
        return f;
    }

    /** Deletes a file, or a folder with everything in it. A null or missing path does nothing. */
    public static void deleteFileDir(String path) {
        if (path != null) {
            deleteFile(new File(path));
        }
    }

    private static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles gives null when the folder cannot be read; then only the delete below is
            // tried.
            if (children != null) {
                for (File child : children) {
                    // Children go first because File.delete removes a folder only once it is
                    // empty.
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /** The file name in the public external folder dir (e.g. "/Mivenix/Newyan/SMS/"), made on demand. */
    public static File getFilePath(String dir, String name) {
        // Unlike createDFile, dir here is taken as a type under the public external storage
        // folder, and only the folder is made; the returned file itself is not created.
        File folder = Environment.getExternalStoragePublicDirectory(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name);
    }

    /** A cache folder sub under external storage, or under the app's cache when there is none. */
    public static File getCachePath(Context context, String sub) {
        // With mounted storage the folder sits straight under the storage root (e.g.
        // "/storage/emulated/0/" + sub), not in an app-specific folder; otherwise it goes under
        // the app's private cache.
        File root = isHasSdcard() ? Environment.getExternalStorageDirectory() : context.getCacheDir();
        File folder = new File(root, sub);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /** What the view shows, drawn into a new bitmap; null for a view with no size. */
    public static Bitmap getViewBitmap(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            // A view that has not been laid out has width or height 0. Measuring with UNSPECIFIED
            // lets it take the size its content wants, and layout at (0, 0) gives it those bounds,
            // so draw has something to paint.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            view.layout(0, 0, width, height);
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        // ARGB_8888 takes 4 bytes a pixel, so a 1080 x 1920 view needs about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * One bitmap of background with front drawn over it at (left, top); the result is large
     * enough for both. Either may be null, then the other is returned.
     */
    public static Bitmap compoundBitmap(Bitmap background, Bitmap front, int left, int top) {
        if (background == null) {
            return front;
        }
        if (front == null) {
            return background;
        }
        // The result grows where front sticks out: a 100 x 100 background with a 50 x 50 front at
        // (80, 20) gives 130 x 100.
        int width = Math.max(background.getWidth(), left + front.getWidth());
        int height = Math.max(background.getHeight(), top + front.getHeight());
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Background is drawn first so that front is painted over it; a null Paint draws with
        // default settings.
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(front, left, top, null);
        return result;
    }

    /**
     * Saves the bitmap as a JPEG named name in dir (made on demand) and returns its path; null
     * when there is no folder or no bitmap.
     */
    public static String savaBitmap(String dir, String name, Bitmap bitmap) throws IOException {
        if (dir == null || bitmap == null) {
            return null;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, name);
        // An existing file of that name is truncated and overwritten.
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 100 keeps the most detail at the largest file size; JPEG stores no alpha, so
            // transparency is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            // Closing in finally releases the file even when compress or flush throws; the
            // exception still reaches the caller.
            out.close();
        }
        return file.getAbsolutePath();
    }
}
