/*
 * Base for fragments that inflate one layout, reuse it whenever the view is recreated, run
 * initView once per instance and optionally show an options menu. onCreateView returns the cached
 * view, onActivityCreated passes it to initView behind the mIsCreate guard, and onDestroy clears
 * that guard. Subclasses supply the layout id, menu id and initView, and may override
 * activityResultSussce.
 */
package com.mivenix.newyan.base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public abstract class BaseFragment extends Fragment {
    /**
     * Inflated on the first onCreateView and kept afterwards, so later view recreations reuse the
     * same widgets and their state.
     */
    private View mFramentoView;
    /**
     * Set once initView has run and cleared in onDestroy, so recreating the view does not repeat
     * initView.
     */
    public boolean mIsCreate = false;
    protected Menu menu;
    protected MenuInflater inflater;


    protected abstract int getFragmentResViewId();


    @Override
    public void onDestroy() {
        super.onDestroy();
        mIsCreate = false;

    }

    public abstract int getMenuRid();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A menu id of 0 means no options menu, so onCreateOptionsMenu then inflates nothing.
        setHasOptionsMenu(getMenuRid() != 0);
        if (!mIsCreate) {//判断是否是第一次加载
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (hasOptionsMenu()) {
            // Clearing first stops items from piling up when the menu is rebuilt.
            menu.clear();
            inflater.inflate(getMenuRid(), menu);
            this.menu = menu;
            this.inflater = inflater;
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //判断是否是第一次加载
        //这里解决fragment使用findviewbyid异常
        if (!mIsCreate) {
            mIsCreate = true;
            //和activity类似了 可以做oncreat需要做的事
            initView(getView());//这里执行初始化控件
        }
    }

    protected abstract void initView(View view);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //xml 解决fragment View重复添加问题 拿删除
        if (mFramentoView == null) {
            mFramentoView = inflater.inflate(getFragmentResViewId(), container, false);
        }
        // The cached view may still hang on its old container, and adding a view that already has
        // a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) mFramentoView.getParent();

        if (parent != null) {
            parent.removeView(mFramentoView);
        }
        return mFramentoView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void showToastShort(int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public void showToastShort(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_LONG).show();
    }


    public void activityResultSussce(Intent intent, int requestCode) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK reaches the hook; canceled or custom result codes are ignored here.
        switch (resultCode) {
            case Activity.RESULT_OK:
                activityResultSussce(data, requestCode);
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
