/*
 * Shows a full-width popup over the bottom of an anchor view with a delete area, a cancel label
 * and a count label, reporting delete taps and show or dismiss changes to an OnPopupWindowClick
 * listener. As an OnCheckChangeListener it puts the checked count into the label while the popup
 * is showing. Each show inflates a new view and creates a new PopupWindow, rebinding the three
 * view fields; the listener has to be set before showing to receive the show callback, and
 * dimiss() closes the current popup.
 */
package com.mivenix.newyan.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.mivenix.newyan.component.interf.OnCheckChangeListener;

public class SelectPopoView implements View.OnClickListener, OnCheckChangeListener {
    private PopupWindow mPopupWindow;
    private LayoutInflater mLayoutInflater;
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

    public SelectPopoView(Context context) {
        this.mContext = context;
        mHeight = (int) mContext.getResources().getDimension(R.dimen.menu);
    }

    private LinearLayout mLL_Delete;
    private TextView mTV_Cancel;
    private TextView mTV_Count;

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
        // A fresh view per show means the count label starts from the layout's own text, not from
        // the last count shown.
        View menuView = mLayoutInflater.inflate(R.layout.pop_selectall,
                null, false);
        initPopuView(menuView);

        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(menuView);
        // 设置宽度
        mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高度
        mPopupWindow.setHeight(mHeight);
        // Touches outside pass to the views below and do not close the popup; it stays until
        // dimiss() is called.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
        ColorDrawable dw = new ColorDrawable();
        dw.setColor(mContext.getResources().getColor(R.color.transparent));
        mPopupWindow.setBackgroundDrawable(dw);
        // Shifted up by its own height so it covers the anchor's lowest mHeight pixels, e.g. from
        // 120 pixels above the anchor's bottom edge down to that edge.
        mPopupWindow.showAsDropDown(anchor, 0, -mHeight);
        mPopupWindow.setOnDismissListener(mPopupWindowDismiss);
        if (mOnPopupWindowClick != null)
            mOnPopupWindowClick.onShowDismissPopup(true);
    }

    /**
     * False before the first show and after any dismissal.
     */
    public boolean isShow() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    private PopupWindow.OnDismissListener mPopupWindowDismiss = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (mOnPopupWindowClick != null)
                mOnPopupWindowClick.onShowDismissPopup(false);
        }
    };

    /**
     * Binds the views of the newly inflated menu, so the fields always point at the popup shown
     * last.
     */
    private void initPopuView(View view) {
        mLL_Delete = (LinearLayout) view.findViewById(R.id.ll_delete);
        mTV_Cancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTV_Count = (TextView) view.findViewById(R.id.tv_count);
        mLL_Delete.setOnClickListener(this);
        mTV_Cancel.setOnClickListener(this);
    }

    /**
     * Counts arriving while no popup is showing are dropped, e.g. a count of 3 sent before show is
     * never displayed.
     */
    public void setCount(int count) {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing())
                mTV_Count.setText(count + "");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; a tap on the delete area is forwarded to onDeleteClick.
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (mOnPopupWindowClick != null)
                    ;
                break;
            case R.id.ll_delete:
                if (mOnPopupWindowClick != null)
                    mOnPopupWindowClick.onDeleteClick();
                break;
        }
    }

    @Override
    public void onCheckChange(int count, int total) {
        setCount(count);
    }

    public void dimiss() {
        // Does nothing when no popup was shown or it is already hidden; a real dismissal reports
        // false to the listener.
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    }

    public interface OnPopupWindowClick {
        void onDeleteClick();

        void onShowDismissPopup(boolean isShow);
    }

}
