/*
 * Wraps a pull-to-refresh layout around a recycler view, adding a refresh header and, when
 * enabled, a load-more footer, both inflated from the same header layout. Styled attributes are
 * read before setup, because setup runs once inside the constructor. The default recycler view
 * gets a vertical linear layout manager unless isDealutLayoutManager is overridden to return
 * false. Later calls to setLayoutManager and setAdapter pass through to that recycler view.
 */
package com.mivenix.newyan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.mivenix.newyan.R;
import com.mivenix.newyan.component.adapter.BaseRecyclerViewAdpter;
import com.yl.pulltorefresh.PullToRefreshLayout;
import com.yl.pulltorefresh.PullableRecyclerView;
import com.yl.pulltorefresh.headview.DefalutHeadView;

public class SwipeRecyclerView extends PullToRefreshLayout {
	protected RecyclerView mRV;
	boolean isDefalutRecyclerView = true;
	boolean isHaveLoadMore = false;
	private RecyclerView.LayoutManager mLayoutManager;
	private RecyclerView.Adapter mAdpter;
	boolean isDefalutManager = true;

	public SwipeRecyclerView(Context context) {
		super(context);
		initView();
	}

	public SwipeRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.LpSwipeRecyclerView);
		// Styleable index 1 sets whether the built-in recycler view is created and index 0 sets
		// load-more; both must be read before initView, which runs only once.
		isDefalutRecyclerView = a.getBoolean(1, isDefalutRecyclerView);
		isHaveLoadMore = a.getBoolean(0, this.isHaveLoadMore);
		initView();
	}

	/**
	 * When isDefalutRecyclerView is false mRV stays null here, so a subclass must set it before
	 * setLayoutManager, setAdapter or getmRV are used.
	 */
	protected void initView() {
		if (isDefalutRecyclerView) {
			mRV = new PullableRecyclerView(getContext());
			mRV.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			// Calling setDefalutManager after construction cannot remove this manager because
			// initView has already run; only an override of isDealutLayoutManager takes effect in
			// time.
			if (isDealutLayoutManager()) {
				mLayoutManager = new LinearLayoutManager(getContext());
				mRV.setLayoutManager(mLayoutManager);
			}
			addView(mRV);
		}
		DefalutHeadView head = (DefalutHeadView) LayoutInflater.from(
				getContext()).inflate(R.layout.headview, null);
		// The same layout serves as header (true) and as load-more footer (false) below.
		head.setHead(true);
		setCustomRefreshView(head);
		if (isHaveLoadMore()) {
			DefalutHeadView moreView = (DefalutHeadView) LayoutInflater.from(
					getContext()).inflate(R.layout.headview, null);
			moreView.setHead(false);
			setCustomLoadmoreView(moreView);
		}
	}

	public boolean isHaveLoadMore() {
		return isHaveLoadMore;
	}

	public void setDefalutManager(boolean isDefalutManager) {
		this.isDefalutManager = isDefalutManager;
	}

	public boolean isDealutLayoutManager() {
		return isDefalutManager;
	}

	public void setLayoutManager(RecyclerView.LayoutManager mLayoutManager) {
		this.mLayoutManager = mLayoutManager;
		this.mRV.setLayoutManager(this.mLayoutManager);
	}

	public RecyclerView.LayoutManager getLayoutManager() {
		return mLayoutManager;
	}

	public void setAdapter(BaseRecyclerViewAdpter adpter) {
		mAdpter = adpter;
		mRV.setAdapter(mAdpter);
	}

	public RecyclerView getmRV() {
		return mRV;
	}
}
