/*
 * Shows a GIF in a header and ties its playback to the pull: while dragging, onPull seeks to a
 * frame chosen by how far the pull has gone, onHandling plays the GIF, and onPrepare and onFinish
 * stop it. The drawable is read from the inflated image view on first use and can be replaced with
 * setGifAnim. The status methods of the head interface do nothing here.
 */
package com.yl.pulltorefresh.headview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.yl.pulltorefresh.R;
import com.yl.pulltorefresh.headview.ihead.IHeadView;
import com.yl.pulltorefresh.ipull.OnPullProcessListener;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifHeadView extends RelativeLayout implements IHeadView, OnPullProcessListener {

    private GifImageView gifImageView;
    private GifDrawable mGifDrawable;

    public GifHeadView(Context context) {
        this(context, null);
    }

    public GifHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is attached to this view, and the drawable is read at once; it is null if the
     * image view has no drawable, and a drawable that is not a GifDrawable fails the cast.
     */
    public GifHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.gif_headview, this, true);
        gifImageView = (GifImageView) findViewById(R.id.giv_anim);
        mGifDrawable = getDrawable();
    }


    /**
     * The given drawable is shown stopped and is kept in mGifDrawable.
     */
    public void setGifAnim(GifDrawable gifDrawable) {
        if (mGifDrawable == null) {
            mGifDrawable = getDrawable();
        }
        gifImageView.setImageDrawable(gifDrawable);
        mGifDrawable = gifDrawable;
        gifDrawable.stop();
    }

    public GifDrawable getDrawable() {
        return (GifDrawable) gifImageView.getDrawable();
    }

    @Override
    public View getView() {
        return this;
    }

    public void setLoadingFinish() {

    }

    @Override
    public void setLoadingSussce() {

    }

    @Override
    public void setLoadingFail() {

    }

    @Override
    public void changeStatus(int type) {

    }

    public void setHeight(float refreshDist) {

    }
    @Override
    public void setAnimUpDownEnd() {

    }

    @Override
    public void setLoadingNoData() {

    }

    @Override
    public OnPullProcessListener getOnPullProcessListener() {
        return this;
    }

    @Override
    public void setText(String text) {

    }

    /**
     * Falls back to the image view's drawable when none is held, the same lazy lookup onHandling
     * and onPull use.
     */
    @Override
    public void onPrepare(View view, int which) {
        if (mGifDrawable == null) {
            mGifDrawable = getDrawable();
        }
        mGifDrawable.stop();
    }

    @Override
    public void onStart(View view, int which) {

    }

    @Override
    public void onHandling(View view, int which) {

        if (mGifDrawable == null) {
            mGifDrawable = getDrawable();
        }
        mGifDrawable.start();
    }

    @Override
    public void onFinish(View view, int which) {
        // No lazy lookup here, so it relies on an earlier callback or the constructor having set
        // the drawable.
        mGifDrawable.stop();
    }

    /**
     * Starts at 0, so a pull that maps to frame 0 triggers no seek until another frame has been
     * chosen.
     */
    private int lastFramePosition;
    @Override
    public void onPull(View view, float pullDistance, int which) {
        if (mGifDrawable == null) {
            mGifDrawable = getDrawable();
        }
        // Example: with 10 frames and progress 0.25, 10 * 0.25 = 2.5 truncates to 2, giving
        // frame 2. The result ranges from 0 to frames - 1.
        int frames = mGifDrawable.getNumberOfFrames();
        // The passed view must contain a RelativeLayout with id head_view; its height sets how far
        // one sweep through all frames spans. With height 0 the float remainder is NaN and the
        // cast yields frame 0.
        RelativeLayout headView = (RelativeLayout) view.findViewById(R.id.head_view);
        int headViewHeight = headView.getHeight();
        float progress = Math.abs(pullDistance % headViewHeight / (float) headViewHeight);
        int currentFrame = (int) (frames * progress);

        // Seeking only when the index changes skips repeated seeks while the pull stays within one
        // frame's band.
        if(lastFramePosition != currentFrame){
            //按下拉进度跳到对应帧
            mGifDrawable.reset();
            mGifDrawable.seekToFrame(currentFrame);
            lastFramePosition = currentFrame;
        }
    }

    /**
     * Ignored; only the distance-based onPull drives the GIF.
     */
    @Override
    public void onPull(View view, float pullDistance, float THEFACTOR, int which) {

    }
}
