/*
 * Shows a full-width popup bar with a transparent background and a delete entry, laid over the
 * lower part of an anchor view, and asks for confirmation before reporting a delete. Callers build
 * it with a context and height, set an OnPopupWindowClick, call showSelectPopoView, and close it
 * with dimiss. The listener hears onShowDismissPopup(true) after each show,
 * onShowDismissPopup(false) when the window closes, and onDeleteClick only after the dialog's OK
 * button.
 */
package com.mivenix.newyan.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivenix.newyan.R;
import com.mivenix.newyan.component.interf.OnCheckChangeListener;

/**
 *  删除PopupWindow
 *   
 *
 */
public class SelectDownPopoView implements View.OnClickListener, OnCheckChangeListener{
    Context mContext;
    int mHeight;
    private PopupWindow mPopupWindow;
    private LayoutInflater mLayoutInflater;
    private LinearLayout mLL_Delete;
    OnPopupWindowClick mOnPopupWindowClick;
    /**
     * Runs whenever the current window closes, whether through dimiss or otherwise; with no
     * listener set it does nothing.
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

    public SelectDownPopoView(Context context,int height) {
        mContext = context;
        mHeight = height;
    }

    /**
     * The height comes from the menu dimension resource, converted from float to int by
     * truncation.
     */
    public SelectDownPopoView(Context context) {
        mContext = context;
        mHeight = (int) mContext.getResources().getDimension(R.dimen.menu);
    }

    /**
     * Replaces the stored height for this show and every later one, then shows as usual.
     */
    public void showSelectPopoView(View v, int h) {
        mHeight = h;
        showSelectPopoView(v);
    }

    /**
     * Each call inflates a fresh layout and creates a new PopupWindow, so isShow and dimiss act
     * only on the most recently shown one.
     */
    public void showSelectPopoView(View v) {
        if(mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View view =  mLayoutInflater.inflate(R.layout.pop_selectall, null, false);

        initPopuView(view);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(mHeight);
        // Not focusable and not outside-touchable, so touches beyond the bar reach the screen
        // beneath instead of closing it.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);

        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(mContext.getResources().getColor(R.color.transparent));
        mPopupWindow.setBackgroundDrawable(colorDrawable);
        // A y offset of -mHeight lifts the bar by its own height: with a height of 120 px its top
        // sits 120 px above the anchor's bottom edge, so the two bottom edges line up.
        mPopupWindow.showAsDropDown(v, 0, -mHeight);
        mPopupWindow.setOnDismissListener(mPopupWindowDismiss);
        if(mOnPopupWindowClick != null){
            mOnPopupWindowClick.onShowDismissPopup(true);
        }

    }

    public boolean isShow(){
        return mPopupWindow != null && mPopupWindow.isShowing() ;
    }

    private void initPopuView(View view) {
        mLL_Delete = (LinearLayout) view.findViewById(R.id.ll_delete);
        mLL_Delete.setOnClickListener(this);

    }

    public void setCount(int count){
        if(mPopupWindow != null && mPopupWindow.isShowing()){

        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener the tap does nothing and no dialog appears.
        if(mOnPopupWindowClick != null){
            MaterialDialogUtil.getMaterialDialog(mContext)
                    .title(R.string.pt_warmprompt)
                    .content(R.string.pt_issuredeletedown)
                    .neutralText(R.string.pt_cancel).negativeText(R.string.pt_ok)
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The negative button carries the OK label, so only it triggers the
                            // delete; the neutral Cancel button and any other way of closing do
                            // nothing.
                            if (which == DialogAction.NEGATIVE) {
                                mOnPopupWindowClick.onDeleteClick();
                            }
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onCheckChange(int count, int total) {
        setCount(count);
    }

    @Override
    public void onRead(int type) {

    }

    public void dimiss(){
        if(mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public interface OnPopupWindowClick {
        void onDeleteClick();
        void onShowDismissPopup(boolean isShow);
    }

}
