/*
 * Writes JPEG snapshots and their square thumbnails to external storage, and works out where a
 * thumbnail lives from its media path. takePic and both save*Thumbnail methods send the location
 * through thumbPath and the JPEG write through save, which makes any missing parent folder.
 * createFile only prepares an empty target file for some other writer.
 */
package com.mivenix.newyan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.tools.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Snapshots and thumbnails on external storage. Photos go to Save/Image/<login>/<millis>.jpg,
 * videos live in Save/Video; a thumbnail has the path of its photo or video with that folder
 * swapped for Save/Cache, which is where the media list looks for it.
 */
public class PhotoUtil {

    private static final String IMAGE_DIR = "/Mivenix/Newyan/Save/Image";
    private static final String VIDEO_DIR = "/Mivenix/Newyan/Save/Video";
    private static final String CACHE_DIR = "/Mivenix/Newyan/Save/Cache";
    /**
     * Edge of the square thumbnail in pixels. The sampling loop in savePhotoThumbnail also uses it
     * as the floor the decoded image must stay above.
     */
    private static final int THUMB_SIZE = 320;

    /**
     * Saves a video frame as a JPEG photo with its thumbnail and returns the photo's path; null
     * when there is no bitmap or it cannot be written.
     */
    public static String takePic(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        String tel = CacheOptFactory.getLoginTel(context);
        // With no login number the photo goes straight into the Image folder rather than into a
        // per-user subfolder.
        String dir = FileUtils.SDROOTPATH + IMAGE_DIR + "/" + (tel == null ? "" : tel + "/");
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        // The thumbnail is only made after the full photo is written.
        if (!save(bitmap, file)) {
            return null;
        }
        // extractThumbnail crops the centre square and scales it to 320x320. A failure here is
        // ignored, and the photo path is still returned.
        save(ThumbnailUtils.extractThumbnail(bitmap, THUMB_SIZE, THUMB_SIZE), new File(thumbPath(file.getAbsolutePath())));
        return file.getAbsolutePath();
    }

    /** Makes the thumbnail of a saved photo and returns its path, or null. */
    public static String savePhotoThumbnail(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving once more would still keep both sides at 320 or more. A
        // 4000x3000 photo passes at 2000x1500, 1000x750 and 500x375, then fails at 250x187, so
        // sample ends at 8 and the photo decodes at 500x375.
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        // A fresh Options clears inJustDecodeBounds, so the second decode returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        String thumb = thumbPath(path);
        // Returns the thumbnail's path, not the photo's, and null when the JPEG write fails.
        return save(ThumbnailUtils.extractThumbnail(bitmap, THUMB_SIZE, THUMB_SIZE), new File(thumb)) ? thumb : null;
    }

    /** Makes the thumbnail of a saved video from one of its frames and returns its path, or null. */
    public static String saveVideoThumbnail(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        // MINI_KIND asks the platform for a reduced frame. No 320 crop follows, so a video
        // thumbnail keeps that frame's size and aspect.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return null;
        }
        String thumb = thumbPath(path);
        return save(bitmap, new File(thumb)) ? thumb : null;
    }

    /**
     * An empty file name + suffix in the external folder dir (made on demand), e.g. a recording's
     * .mp4; null when it cannot be created.
     */
    public static File createFile(Context context, String dir, String name, String suffix) {
        File folder = new File(FileUtils.SDROOTPATH + dir);
        // mkdirs creates every missing parent. exists is tested first because mkdirs returns false
        // for a folder that is already there.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, name + suffix);
        try {
            // A file that already exists is returned as it stands; otherwise createNewFile must
            // report that it made one.
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    /** The media path with its Save/Image or Save/Video folder swapped for Save/Cache. */
    private static String thumbPath(String path) {
        // Only the Save/Image or Save/Video part changes, so the login subfolder and the file name
        // carry over into Save/Cache.
        if (path.contains(IMAGE_DIR)) {
            return path.replace(IMAGE_DIR, CACHE_DIR);
        }
        if (path.contains(VIDEO_DIR)) {
            return path.replace(VIDEO_DIR, CACHE_DIR);
        }
        // Media outside both folders keeps only its file name, placed flat in Save/Cache. For
        // example, /x/clip.mp4 becomes <root>/Mivenix/Newyan/Save/Cache/clip.mp4.
        return FileUtils.SDROOTPATH + CACHE_DIR + "/" + new File(path).getName();
    }

    private static boolean save(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return false;
        }
        File folder = file.getParentFile();
        // getParentFile is null for a bare file name, and then no folder is made.
        if (folder != null && !folder.exists() && !folder.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Writes at quality 90 of 100 and returns compress's own result. The finally block
            // closes the stream on every path.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
