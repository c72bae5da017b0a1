/*
 * Popup menu for fullscreen video with three image buttons (fullscreen, take photo, record), all
 * reporting clicks to one OnPopItemClick listener that tells them apart by the clicked view. The
 * constructor's isplay flag picks the record button's starting background, and setBack can swap it
 * later. The popup is transparent, full height and wrap width, and neither takes focus nor closes
 * on outside touches.
 */
package com.mivenix.newyan.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.mivenix.newyan.R;

/**
 * 全屏播放视频控制菜单
 */
public class LandscapeMemuDialog extends PopupWindow implements View.OnClickListener {

    private OnPopItemClick onPopItemClick;
    private ImageButton button;

    public LandscapeMemuDialog(Context context, boolean isplay) {
        View conentView = LayoutInflater.from(context).inflate(R.layout.lanscape_video_dialog, null);
        this.setContentView(conentView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Not focusable, so key input stays with the window underneath while the menu is open.
        this.setOutsideTouchable(false);
        this.setFocusable(false);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setAnimationStyle(R.style.PopupAnimation);
        //初始化按钮
        conentView.findViewById(R.id.video_pop_fullscreen).setOnClickListener(this);
        conentView.findViewById(R.id.video_pop_takephoto).setOnClickListener(this);

        button = (ImageButton) conentView.findViewById(R.id.video_pop_videotape);
        button.setOnClickListener(this);
        // isplay true shows the videotape_end background; false shows videotape_sel.
        if (isplay) {
            button.setBackground(context.getResources().getDrawable(R.drawable.videotape_end));
        } else {
            //该背景为选中按钮背景
            button.setBackground(context.getResources().getDrawable(R.drawable.videotape_sel));
        }
    }

    //按钮点击事件抽象方法
    public interface OnPopItemClick {
        void onButtonClick(View view);
    }

    /**
     * Must be called before any button is tapped, because onClick calls the listener without a
     * null check.
     */
    public void setOnButtonClickListen(OnPopItemClick onPopItemClick) {
        this.onPopItemClick = onPopItemClick;
    }

    //设置按钮背景
    public void setBack(Drawable drawable) {
        // Only the record button's background changes; the other two buttons keep their layout
        // backgrounds.
        button.setBackground(drawable);
    }

    @Override
    public void onClick(View view) {
        onPopItemClick.onButtonClick(view);
    }
}
