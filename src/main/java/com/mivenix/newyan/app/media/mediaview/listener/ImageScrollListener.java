/*
 * Pauses or resumes a Universal Image Loader as a RecyclerView's scroll state changes, so image
 * loading can wait while the list moves. It is attached with addOnScrollListener; the two flags,
 * fixed at construction, decide whether dragging and flinging pause loading.
 */
package com.mivenix.newyan.app.media.mediaview.listener;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * RecyclerView 加载图片时的滑动监听事件 可根据实际情况进行修改
 */
public class ImageScrollListener extends RecyclerView.OnScrollListener {

	private ImageLoader mImageLoader;
	private final boolean mPauseOnScroll;
	private final boolean mPauseOnFling;

	public ImageScrollListener(ImageLoader lImageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
		this.mPauseOnScroll = pauseOnScroll;
		this.mPauseOnFling = pauseOnFling;
		this.mImageLoader = lImageLoader;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		// With a null loader every scroll event is ignored.
		if (null != mImageLoader) {
			switch (newState) {
			// 停止滑动
			case RecyclerView.SCROLL_STATE_IDLE:
				// Coming to rest always resumes, undoing any pause from a drag or fling.
				mImageLoader.resume();
				break;
			// 开始滑动
			case RecyclerView.SCROLL_STATE_DRAGGING:
				// If the flag is false, a drag resumes loading even when an earlier fling paused
				// it.
				if (mPauseOnScroll) {
					mImageLoader.pause();
				} else {
					mImageLoader.resume();
				}
				break;
			// 惯性滑动
			case RecyclerView.SCROLL_STATE_SETTLING:
				if (mPauseOnFling) {
					mImageLoader.pause();
				} else {
					mImageLoader.resume();
				}
				break;

			}
		}

	}

}
