/*
 * Singleton that serves loadImage from an LruCache keyed by path or URL. On a miss it runs a task
 * on a fixed pool that fetches the bitmap, caches it and posts it to the main thread. The view's
 * tag records the last path asked of it, and a result is shown only while the tag still matches,
 * so a reused view never shows an older request's image. The arguments of later getInstance calls
 * are ignored.
 */
package com.welteza.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import com.welteza.util.SQLConfig;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads pictures and video thumbnails into ImageViews off the main thread, with a memory cache.
 * One loader per process: the first getInstance call fixes its thread count and order. A view
 * tagged with a newer path ignores an older result, so recycled rows show the right image.
 */
public class ImageLoader {

	/** Order in which waiting requests run: oldest first or newest first. */
	public enum Type {
		FIFO, LIFO
	}

	private static ImageLoader instance;

	private final LruCache<String, Bitmap> cache;
	private final ThreadPoolExecutor pool;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(int threadCount, Type type) {
		// The budget is an eighth of the heap in bytes: a 256 MB heap allows 32 MB of bitmaps.
		// sizeOf must report bytes to match.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Bytes of pixel data: a 1000x500 ARGB_8888 bitmap has rows of 4000 bytes and
				// counts as 2,000,000.
				return value.getRowBytes() * value.getHeight();
			}
		};
		// At least one thread, so 0 or a negative count still gives a working pool.
		int threads = Math.max(1, threadCount);
		// Core and maximum are equal and both queues are unbounded, so requests wait in the queue
		// rather than start new threads. The queue's order decides which request runs next.
		pool = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS,
				type == Type.LIFO ? new LifoQueue() : new LinkedBlockingQueue<Runnable>());
	}

	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (instance == null) {
			instance = new ImageLoader(threadCount, type);
		}
		return instance;
	}

	/**
	 * Shows the image at path in imageView. isFromNet reads path as a URL; otherwise it is a file,
	 * a picture for fileType SQLConfig.FILE_PICTURE and a video (its thumbnail) for any other type.
	 */
	public void loadImage(final String path, final ImageView imageView, final boolean isFromNet, final int fileType) {
		// The tag is set before the cache check, so a result still in flight for the view's
		// previous path is discarded.
		imageView.setTag(path);
		Bitmap cached = cache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap;
				if (isFromNet) {
					bitmap = DownloadImgUtils.downloadImgByUrl(path, imageView);
				} else if (fileType == SQLConfig.FILE_PICTURE) {
					bitmap = decodeFile(path, ImageSizeUtil.getImageViewSize(imageView));
				} else {
					bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
				}
				// A failed fetch leaves the view unchanged and caches nothing, so a later call
				// tries again.
				if (bitmap == null) {
					return;
				}
				cache.put(path, bitmap);
				final Bitmap result = bitmap;
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// Checked when the posted task runs, so a newer loadImage on the same
						// view, made while this one was decoding, wins.
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	private static Bitmap decodeFile(String path, ImageSizeUtil.ImageSize size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = ImageSizeUtil.caculateInSampleSize(options, size.width, size.height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Queue that hands out the newest request first. */
	private static class LifoQueue extends LinkedBlockingDeque<Runnable> {
		@Override
		public boolean offer(Runnable runnable) {
			// ThreadPoolExecutor queues tasks through offer, so pushing each one to the head makes
			// take return the newest request first.
			return offerFirst(runnable);
		}
	}
}
