/*
 * Builds a popup from the share layout, whose four text views send their clicks to one listener
 * supplied by the caller. The constructor does all the setup and ends by setting the size,
 * animation style and background.
 */
package com.mivenix.newyan.tools;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivenix.newyan.R;

public class PopShare extends PopupWindow {

	private View mainView;
	private TextView qq,weichat,sina,friend;
	private Activity act;
	/** 
	  * 构造函数 
	  *  
	  * @param context 
	  *            上下文对象 
	  * @param listener 
	  *            点击事件监听者 
	  * @param widthWindow 
	  *            设置弹出窗口的宽度 
	  * @param heightWindow 
	  *            设置弹出窗口的高度 
	  */  
	public PopShare(Activity context,View.OnClickListener listener,int widthWindow,int heightWindow) {
		super(context);
		
		this.act=context;
		
		// A null parent means the layout root's own size attributes are ignored; the popup's size
		// comes from widthWindow and heightWindow.
		mainView = LayoutInflater.from(context).inflate(R.layout.share, null);
		qq = (TextView) mainView.findViewById(R.id.qq);
		weichat = (TextView) mainView.findViewById(R.id.weichat);
		sina = (TextView) mainView.findViewById(R.id.sina);
		friend = (TextView) mainView.findViewById(R.id.friend);

		// With a null listener the four views get no click handler. Because all four share one
		// listener, it must tell them apart by view id.
		if(listener!=null){
			qq.setOnClickListener(listener);
			weichat.setOnClickListener(listener);
			sina.setOnClickListener(listener);
			friend.setOnClickListener(listener);
		}
		this.setContentView(mainView);
		this.setWidth(widthWindow);
		this.setHeight(heightWindow);
		this.setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new BitmapDrawable());
	}
}
