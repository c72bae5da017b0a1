/*
 * Wraps a pull-to-refresh layout around a RecyclerView it builds itself, so callers set the layout
 * manager and adapter on this view rather than on the list. Construction reads two boolean style
 * attributes, then initView adds a full-size PullableRecyclerView with a default
 * LinearLayoutManager. It also installs a refresh header, plus a load-more footer when that is
 * enabled. The layout manager and adapter setters forward to the inner list, so they need that
 * list to exist.
 */
package com.mivenix.newyan.app.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mivenix.newyan.R;
import com.mivenix.newyan.component.adapter.BaseRecyclerViewAdpter;
import com.yl.pulltorefresh.PullToRefreshLayout;
import com.yl.pulltorefresh.PullableRecyclerView;
import com.yl.pulltorefresh.headview.DefalutHeadView2;

public class LpSwipeRecyclerView extends PullToRefreshLayout {
    protected RecyclerView mRV;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdpter;

    boolean isDefalutRecyclerView = true;
    boolean isHaveLoadMore = false;

    boolean isDefalutManager = true;


    public LpSwipeRecyclerView(Context context) {
        super(context);
        initView();
    }


    public LpSwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LpSwipeRecyclerView);

        //获取自定义属性的值
        isDefalutRecyclerView =ta .getBoolean(1, isDefalutRecyclerView);
        isHaveLoadMore =ta .getBoolean(0, isHaveLoadMore);
        initView();
    }

    protected void initView() {
        // When this is false, mRV stays null unless a subclass assigns it, and setLayoutManager,
        // setAdapter and getmRV all depend on it.
        if (this.isDefalutRecyclerView) {
            mRV = new PullableRecyclerView(getContext());
            mRV.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            // initView runs inside the constructor, so calling setDefalutManager afterwards cannot
            // change this choice; only an override of isDealutLayoutManager can.
            if (isDealutLayoutManager()) {
                mLayoutManager = new LinearLayoutManager(getContext());
                mRV.setLayoutManager(mLayoutManager);
            }
            this.addView(mRV);
        }
        // The second argument is true here for the refresh view and false below for the load-more
        // view.
        DefalutHeadView2 view = new DefalutHeadView2(getContext(), true);
        setCustomRefreshView(view);
        if (isHaveLoadMore()) {
            DefalutHeadView2 view2 = new DefalutHeadView2(getContext(), false);
            setCustomLoadmoreView(view2);
        }
    }

    public boolean isHaveLoadMore() {
        return isHaveLoadMore;
    }

    public void setDefalutManager(boolean b) {
        this.isDefalutManager = b;
    }

    public boolean isDealutLayoutManager() {
        return this.isDefalutManager;
    }

    public void setLayoutManager(RecyclerView.LayoutManager mLayoutManager) {
        this.mLayoutManager = mLayoutManager;
        mRV.setLayoutManager(mLayoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return this.mLayoutManager;
    }

    public void setAdapter(BaseRecyclerViewAdpter adpter) {
        this.mAdpter = adpter;
        mRV.setAdapter(adpter);
    }

    public RecyclerView getmRV() {
        return mRV;
    }
}
