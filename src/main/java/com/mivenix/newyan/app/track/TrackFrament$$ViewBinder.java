/*
 * Binds the fragment's view fields by looking up each view id in the given source through the
 * Finder, and clears them again on unbind. bind returns an InnerUnbinder that holds the target.
 * Its constructor does every lookup, and unbind nulls the same eight fields, so the two lists must
 * change together when a bound view is added or removed.
 */
package com.mivenix.newyan.app.track;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;
import com.mivenix.newyan.component.SwipeRecyclerView;

public class TrackFrament$$ViewBinder<T extends TrackFrament> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Each call makes a new unbinder, so the lookups run once per bind and only that unbinder
    // clears them.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TrackFrament> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails instead of returning null when the id is missing or the view
      // has a different type, and the quoted text names the field in that failure.
      target.mSwipeRecyclerView = finder.findRequiredViewAsType(source, R.id.srv, "field 'mSwipeRecyclerView'", SwipeRecyclerView.class);
      target.trackList = finder.findRequiredViewAsType(source, R.id.trackList, "field 'trackList'", RecyclerView.class);
      target.mTV_Left = finder.findRequiredViewAsType(source, R.id.tv_left, "field 'mTV_Left'", TextView.class);
      target.mTv_select = finder.findRequiredViewAsType(source, R.id.select_all, "field 'mTv_select'", TextView.class);
      target.mPc_Choose = finder.findRequiredViewAsType(source, R.id.pc_left, "field 'mPc_Choose'", ImageButton.class);
      target.mTv_TrackHead = finder.findRequiredViewAsType(source, R.id.track_head, "field 'mTv_TrackHead'", TextView.class);
      target.mLL_Bottom = finder.findRequiredView(source, R.id.ll_bottom, "field 'mLL_Bottom'");
      target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
      // A second unbind on the same instance throws, because target was nulled by the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mSwipeRecyclerView = null;
      target.trackList = null;
      target.mTV_Left = null;
      target.mTv_select = null;
      target.mPc_Choose = null;
      target.mTv_TrackHead = null;
      target.mLL_Bottom = null;
      target.mToolbar = null;

      target = null;
    }
  }
}
