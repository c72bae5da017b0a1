/*
 * Builds a media folder path under the external storage root and creates the folder when it is
 * absent.
 */
package com.brarolia.gts.util;

import android.os.Environment;

import com.welteza.util.SQLConfig;

import java.io.File;

/**
 * Folders on external storage for media fetched from a device.
 */
public class FileUtils {

    /** Root folder of the app's files on external storage. */
    private static final String ROOT = "gts";

    /**
     * Folder that a downloaded device file of the given type goes to, created when missing:
     * SQLConfig.FILE_VIDEO gives ".../gts/download/video", any other type ".../gts/download/picture".
     */
    public static String getDownLoadMediaPath(int type) {
        // Any type other than SQLConfig.FILE_VIDEO, including unknown values, goes to the picture
        // folder.
        String sub = type == SQLConfig.FILE_VIDEO ? "video" : "picture";
        File dir = new File(Environment.getExternalStorageDirectory(),
                ROOT + File.separator + "download" + File.separator + sub);
        // mkdirs also creates gts and download when they are missing.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
