/*
 * Shows a full-width popup bar with a transparent background and a download entry over the lower
 * part of an anchor view, and passes taps straight to a listener. Callers set an
 * OnPopupWindowClick, call showSelectPopoView, and close it with dimiss. The listener gets
 * onShowDismissPopup(true) after showing, onShowDismissPopup(false) on closing, and onDownVideo
 * for each tap on the entry, with no confirmation step between.
 */
package com.mivenix.newyan.component.tools;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.mivenix.newyan.component.interf.OnCheckChangeListener;

/**
 *  下载PopupWindow
 *
 *
 */
public class RemoteVideoListSelectPopoView implements View.OnClickListener, OnCheckChangeListener {
    Context mContext;
    int mHeight;
    private PopupWindow mPopupWindow;
    private LayoutInflater mLayoutInflater;

    private TextView mTV_Count;
    private LinearLayout mll_down;
    OnPopupWindowClick mOnPopupWindowClick;
    /**
     * Fires on every close of the current window, so the listener can undo whatever it changed
     * when the bar appeared.
     */
    private PopupWindow.OnDismissListener mPopupWindowDismiss = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (mOnPopupWindowClick != null) {
                mOnPopupWindowClick.onShowDismissPopup(false);
            }
        }
    };

    public OnPopupWindowClick getmOnPopupWindowClick() {
        return mOnPopupWindowClick;
    }

    public void setmOnPopupWindowClick(OnPopupWindowClick mOnPopupWindowClick) {
        this.mOnPopupWindowClick = mOnPopupWindowClick;
    }

    public RemoteVideoListSelectPopoView(Context context, int height) {
        mContext = context;
        mHeight = height;
    }

    /**
     * Falls back to the menu dimension resource for the height, truncated from float to int.
     */
    public RemoteVideoListSelectPopoView(Context context) {
        mContext = context;
        mHeight = (int) mContext.getResources().getDimension(R.dimen.menu);
    }

    /**
     * The new height is kept and used by every later show as well.
     */
    public void showSelectPopoView(View v, int h) {
        mHeight = h;
        showSelectPopoView(v);
    }

    /**
     * A new layout and PopupWindow are built on every call, so isShow and dimiss only see the
     * latest window.
     */
    public void showSelectPopoView(View v) {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View view = mLayoutInflater.inflate(R.layout.pop_dwon_selectall, null, false);

        initPopuView(view);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(mHeight);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);

        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(mContext.getResources().getColor(R.color.transparent));
        mPopupWindow.setBackgroundDrawable(colorDrawable);
        // Shifting up by mHeight puts the bar's bottom edge on the anchor's bottom edge; a 100 px
        // bar starts 100 px above it and covers that strip of the anchor.
        mPopupWindow.showAsDropDown(v, 0, -mHeight);
        mPopupWindow.setOnDismissListener(mPopupWindowDismiss);
        if (mOnPopupWindowClick != null) {
            mOnPopupWindowClick.onShowDismissPopup(true);
        }

    }

    public boolean isShow() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    private void initPopuView(View view) {
        mll_down = (LinearLayout) view.findViewById(R.id.ll_down);
        mll_down.setOnClickListener(this);

    }

    public void setCount(int count){
        if(mPopupWindow != null && mPopupWindow.isShowing()){

        }
    }

    @Override
    public void onClick(View v) {
        // Each tap is forwarded at once, so repeated taps call onDownVideo repeatedly; with no
        // listener nothing happens.
        if (mOnPopupWindowClick != null) {
            mOnPopupWindowClick.onDownVideo();
        }
    }

    @Override
    public void onCheckChange(int count, int total) {
        setCount(count);
    }

    @Override
    public void onRead(int type) {

    }

    public void dimiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public interface OnPopupWindowClick {
        void onDownVideo();

        void onShowDismissPopup(boolean isShow);
    }

}
