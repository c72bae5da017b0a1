/*
 * Gives the target size for decoding. getImageViewSize picks the view's width and height from the
 * best source available, and caculateInSampleSize turns the file's bounds and that size into a
 * power-of-two sample factor.
 */
package com.welteza.util.image;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Sizes for decoding an image no larger than the view that shows it.
 */
public class ImageSizeUtil {

	/**
	 * Largest power of two that keeps the decoded image at least the requested size, e.g. a
	 * 2000x1000 image for a 500x250 view gives 4; 1 when either request is 0 or less.
	 */
	public static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// outWidth and outHeight are -1 when the bounds decode failed, so the loop never runs and
		// 1 is returned.
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		// Doubles only while both halved dimensions still cover the request: 3000x2000 for
		// 1000x1000 stops at 2, since 3000/4 is 750.
		while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * Size of the view: its measured size, else its layout size, else its max size, else the
	 * screen size.
	 */
	public static ImageSize getImageViewSize(ImageView imageView) {
		ImageSize imageSize = new ImageSize();
		DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();

		int width = imageView.getWidth();
		if (width <= 0 && lp != null) {
			// MATCH_PARENT and WRAP_CONTENT are negative, so they fall through to the next source.
			width = lp.width;
		}
		if (width <= 0) {
			width = imageView.getMaxWidth();
		}
		// getMaxWidth returns Integer.MAX_VALUE when no maximum is set, so that value falls back
		// to the screen width.
		if (width <= 0 || width == Integer.MAX_VALUE) {
			width = displayMetrics.widthPixels;
		}

		int height = imageView.getHeight();
		if (height <= 0 && lp != null) {
			height = lp.height;
		}
		if (height <= 0) {
			height = imageView.getMaxHeight();
		}
		if (height <= 0 || height == Integer.MAX_VALUE) {
			height = displayMetrics.heightPixels;
		}
		imageSize.width = width;
		imageSize.height = height;
		return imageSize;
	}

	/**
	 * Mutable pair filled by getImageViewSize; width and height are in pixels.
	 */
	public static class ImageSize {
		public int width;
		public int height;
	}
}
