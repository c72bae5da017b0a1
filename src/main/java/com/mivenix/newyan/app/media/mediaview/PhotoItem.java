/*
 * A FrameLayout that shows one MediaModel as a zoomable image with an optional play button. The
 * constructor inflates the item layout and finds the image, the play button and the progress bar.
 * setData stores the model, sets zooming by type and calls setVisiability. setVisiability shows
 * the play button for types 1 and 2 and loads local images through ImageLoader. Tapping play
 * passes the model's path to the OnPlayVideoListener, if one was set.
 */
package com.mivenix.newyan.app.media.mediaview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.mivenix.newyan.R;
import com.mivenix.newyan.model.MediaModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PhotoItem extends FrameLayout {

    LayoutInflater mLayoutInflater;
    private uk.co.senab.photoview.PhotoView mImageView;
    private ImageButton mVideoStart;
    MediaModel mData;
    private ProgressBar mLoading;
    private OnPlayVideoListener mOnPlayVideoListener;


    public void setmPlayVideoListener(OnPlayVideoListener mPlayVideoListener) {
        this.mOnPlayVideoListener = mPlayVideoListener;
    }

    public PhotoItem(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }


    public void setData(MediaModel mediamodel) {
        // Type 1 turns zooming off; every other type, including 2, keeps the image zoomable.
        if (mediamodel.getType() == 1) {
            Enable(false);
        } else {
            Enable(true);
        }

        // mData must be set before setVisiability, which reads it.
        mData = mediamodel;
        setVisiability();
    }

    public void Enable(boolean vaule) {
        mImageView.setZoomable(vaule);
    }


    /**
     * Reads mData at click time, so it forwards the path of the most recently set model.
     */
    View.OnClickListener mPlayVideoListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnPlayVideoListener != null) {
                mOnPlayVideoListener.onPlay(mData.getPath());
            }
        }
    };


    private void initView() {
        // With a null root the layout params of the XML root are ignored, and addView gives the
        // default FrameLayout params.
        View mediaLayout = mLayoutInflater.inflate(R.layout.rv_item_photoview, null);
        addView(mediaLayout);
        assert mediaLayout != null;
        mImageView = (uk.co.senab.photoview.PhotoView) mediaLayout.findViewById(R.id.miv_image);
        mVideoStart = (ImageButton) mediaLayout.findViewById(R.id.ibtn_play);
        mLoading = (ProgressBar) mediaLayout.findViewById(R.id.pb_loading);

    }

    public void setVisiability() {
        if (mData != null) {
            switch (mData.getType()) {
                case 1:
                case 2:
                    mVideoStart.setVisibility(VISIBLE);
                    mVideoStart.setOnClickListener(mPlayVideoListener);
                    break;
                default:
                    mVideoStart.setVisibility(GONE);
                    break;
            }
            if (mData.isLocation()) {
                ImageLoader.getInstance().displayImage("file://" + mData.getPath(), mImageView);
            }
        }
    }

    public interface OnPlayVideoListener {
        void onPlay(String path);
    }
}
