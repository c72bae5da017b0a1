/*
 * Holds one shared set of Universal Image Loader display options, built once when the class loads,
 * for callers to pass into their display requests.
 */
package com.mivenix.newyan.application;

import android.graphics.Bitmap;

import com.mivenix.newyan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * The image loader's default display options: memory and disk cache, RGB_565 to save memory,
 * placeholders while loading and on failure.
 */
public class DisplayImageOptionsUtil {

    public static final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_loding)
            .showImageForEmptyUri(R.mipmap.empty_photo)
            .showImageOnFail(R.mipmap.empty_photo)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
}
