/*
 * Binds the list activity's views and its right-button click handler through ButterKnife. bind
 * creates an InnerUnbinder whose constructor looks up each required view in the source and assigns
 * it to the target's fields. unbind later clears those fields and the click listener, and each
 * unbinder serves one bind only.
 */
package com.mivenix.newyan.app.device.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;
import com.mivenix.newyan.component.SwipeRecyclerView;

public class RemoteVideoDownListActivity$$ViewBinder<T extends RemoteVideoDownListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends RemoteVideoDownListActivity> implements Unbinder {
    protected T target;

    private View ibRightView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mSwipeRecyclerView = finder.findRequiredViewAsType(source, R.id.srv, "field 'mSwipeRecyclerView'", SwipeRecyclerView.class);
      target.mFenceList = finder.findRequiredViewAsType(source, R.id.FenceList, "field 'mFenceList'", RecyclerView.class);
      View view;
      // The ib_right view is both assigned to mIbtnDown and given a click listener, so it is also
      // kept in ibRightView to let unbind detach that listener later.
      view = finder.findRequiredView(source, R.id.ib_right, "field 'mIbtnDown' and method 'onRightClick'");
      target.mIbtnDown = (ImageButton) finder.castView(view, R.id.ib_right, "field 'mIbtnDown'");
      ibRightView = view;
      ibRightView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onRightClick(p0);
        }
      });
    target.mRlMain = finder.findRequiredViewAsType(source, R.id.main, "field 'mRlMain'", RelativeLayout.class);
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
      // A null target marks this unbinder as already used, so a second unbind call fails loudly
      // instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mSwipeRecyclerView = null;
      target.mFenceList = null;
      target.mIbtnDown = null;
      target.mRlMain = null;
      target.mTvTitle = null;
      ibRightView.setOnClickListener(null);
      ibRightView = null;

      target = null;
    }
  }
}
