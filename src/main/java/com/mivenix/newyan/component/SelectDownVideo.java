/*
 * Shows a full-width popup with a single download area over the bottom of an anchor view and
 * reports download taps and show or dismiss changes to an OnPopupWindowClick listener. Each show
 * inflates a new view and creates a new PopupWindow, replacing the previous reference, and
 * dimiss() closes the current one. The listener has to be set before showing to receive the show
 * callback.
 */
package com.mivenix.newyan.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mivenix.newyan.R;
import com.mivenix.newyan.component.interf.OnCheckChangeListener;

public class SelectDownVideo implements View.OnClickListener, OnCheckChangeListener {
    private PopupWindow mPopupWindow;
    private LayoutInflater mLayoutInflater;
    /**
     * Optional receiver of download taps and show or dismiss events; every call site checks it for
     * null.
     */
    OnPopupWindowClick mOnPopupWindowClick;

    public void setmOnPopupWindowClick(OnPopupWindowClick mOnPopupWindowClick) {
        this.mOnPopupWindowClick = mOnPopupWindowClick;
    }

    Context mContext;
    /**
     * Popup height in pixels, read from R.dimen.menu and replaced by the two-argument show, which
     * keeps it for later shows too.
     */
    int mHeight;

    public SelectDownVideo(Context context) {
        this.mContext = context;
        mHeight = (int) mContext.getResources().getDimension(R.dimen.menu);
    }

    private LinearLayout mll_down;

    /**
     * 设置popupWindow的弹出View
     */
    public void showSelectPopoView(View view, int height) {
        this.mHeight = height;
        showSelectPopoView(view);
    }

    /**
     * 设置popupWindow的弹出View
     */
    public void showSelectPopoView(View anchor) {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Inflated without a parent because the PopupWindow supplies the window; a new view is
        // made on every show.
        View menuView = mLayoutInflater.inflate(R.layout.pop_dwon_selectall,
                null, false);
        initPopuView(menuView);

        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(menuView);
        // 设置宽度
        mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高度
        mPopupWindow.setHeight(mHeight);
        // Neither focusable nor outside-touchable, so touches outside the popup reach the views
        // below and do not close it; it stays until dimiss() is called.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
        ColorDrawable dw = new ColorDrawable();
        dw.setColor(mContext.getResources().getColor(R.color.transparent));
        mPopupWindow.setBackgroundDrawable(dw);
        // A y offset of -mHeight moves the popup up from the anchor's bottom by its own height, so
        // it covers the anchor's lowest mHeight pixels; with a height of 120 it spans from 120
        // pixels above the anchor's bottom edge down to that edge.
        mPopupWindow.showAsDropDown(anchor, 0, -mHeight);
        // The dismiss listener reports false for every dismissal, whether from dimiss() or from
        // the system.
        mPopupWindow.setOnDismissListener(mPopupWindowDismiss);
        if (mOnPopupWindowClick != null)
            mOnPopupWindowClick.onShowDismissPopup(true);
    }

    private PopupWindow.OnDismissListener mPopupWindowDismiss = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (mOnPopupWindowClick != null)
                mOnPopupWindowClick.onShowDismissPopup(false);
        }
    };

    private void initPopuView(View view) {
        mll_down = (LinearLayout) view.findViewById(R.id.ll_down);
        mll_down.setOnClickListener(this);
    }

    public void setCount(int count) {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing())
                ;
        }
    }

    @Override
    public void onClick(View v) {
        // The popup has one clickable area, so any click here means download.
        if (mOnPopupWindowClick != null)
            mOnPopupWindowClick.onDownVideo();
    }

    @Override
    public void onCheckChange(int count, int total) {
        setCount(count);
    }

    public void dimiss() {
        // Does nothing when no popup was shown or it is already hidden; a real dismissal fires
        // mPopupWindowDismiss.
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    }

    public interface OnPopupWindowClick {
        void onDownVideo();

        void onShowDismissPopup(boolean isShow);
    }

}
