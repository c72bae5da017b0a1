/*
 * Builds the frame of every tracker screen. onCreate registers the screen with MyApplication, sets
 * the base layout and finds the title views, and onDestroy removes the screen from MyApplication's
 * activityList again. Subclasses call super.onCreate first and only then addView and the title
 * setters, because these use the views found there. The class itself listens to both right
 * buttons, so a subclass tells clicks apart by view id in onClick.
 */
package com.brarolia.gts.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.brarolia.gts.util.MyApplication;

/**
 * Frame of the tracker screens: a title bar (back, title, a right text or image button) above the
 * screen's own layout, which addView puts in place. Clicks on the right buttons go to onClick,
 * which subclasses override; back finishes the screen. A subclass that calls setContentView
 * itself replaces the whole frame.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	private View titleBar;
	private TextView tvTitle;
	private TextView tvRight;
	private ImageView ivRight;
	private FrameLayout content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// The base layout comes first: every findViewById below and every later addView depends on
		// it.
		super.setContentView(R.layout.gts_base);
		titleBar = findViewById(R.id.rl_base_title);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvRight = (TextView) findViewById(R.id.tv_right);
		ivRight = (ImageView) findViewById(R.id.iv_right);
		content = (FrameLayout) findViewById(R.id.fl_base_content);
		tvRight.setOnClickListener(this);
		ivRight.setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Undoes the addActivity call of onCreate so the application's list drops the finished
		// screen.
		MyApplication.getInstance().activityList.remove(this);
		super.onDestroy();
	}

	/**
	 * Shows the layout below the title bar, replacing what addView put there before.
	 */
	public void addView(int layoutResId) {
		// The frame is cleared first, so a second call replaces the layout instead of stacking a
		// new one; inflating into content applies the frame's layout params to the layout's root.
		content.removeAllViews();
		LayoutInflater.from(this).inflate(layoutResId, content, true);
	}

	public void setTitleName(String title) {
		tvTitle.setText(title);
	}

	/** Hides the whole title bar. */
	public void settitleGone() {
		titleBar.setVisibility(View.GONE);
	}

	/** Shows the right text button (R.id.tv_right) with this text. */
	public void setRightText(String text) {
		tvRight.setText(text);
		tvRight.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the right text button and leaves its text as it is.
	 */
	public void setRightTextVisble() {
		tvRight.setVisibility(View.VISIBLE);
	}

	public void setRightTextGone() {
		tvRight.setVisibility(View.GONE);
	}

	/** Shows the right image button (R.id.iv_right), an add icon. */
	public void setRightImage() {
		ivRight.setVisibility(View.VISIBLE);
	}

	/** Shows the screen's delete button (R.id.tv_delete in its layout). */
	public void setDeleteVisible() {
		// The delete view lives in the subclass's layout and may be absent; in that case nothing
		// happens.
		View delete = findViewById(R.id.tv_delete);
		if (delete != null) {
			delete.setVisibility(View.VISIBLE);
		}
	}

	public void setDeleteGone() {
		View delete = findViewById(R.id.tv_delete);
		if (delete != null) {
			delete.setVisibility(View.GONE);
		}
	}

	/**
	 * Clicks of the title bar's right buttons and of views a subclass registers; nothing by
	 * default.
	 */
	@Override
	public void onClick(View v) {
	}
}
