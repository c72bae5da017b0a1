/*
 * Builds the share directory under the SD card root, or null without one.
 */
package com.mivenix.newyan.cache.constant;

import com.mivenix.newyan.tools.FileUtils;

public class CacheConstant {
    public static String getSharePath() {
        return FileUtils.isHasSdcard() ? FileUtils.SDROOTPATH + "/Mivenix/Newyan/Share/" : null;
    }
}
