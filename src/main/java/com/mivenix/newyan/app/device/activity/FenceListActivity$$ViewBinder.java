/*
 * Connects the fence-list screen's layout views to the activity's fields through ButterKnife's
 * Finder, and sends clicks on the add button to the activity's add method. The returned Unbinder
 * undoes this: it clears every field and removes the click listener. Each lookup is a required
 * lookup, so the inflated view must contain every id used here.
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

public class FenceListActivity$$ViewBinder<T extends FenceListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the activity and the clicked view from bind until unbind, so it can clear the fields and
   * detach the listener later.
   */
  protected static class InnerUnbinder<T extends FenceListActivity> implements Unbinder {
    protected T target;

    /**
     * Holds the exact view that got the listener so unbind can remove it, because target.add is
     * set to null at the same time.
     */
    private View addView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mSwipeRecyclerView = finder.findRequiredViewAsType(source, R.id.srv, "field 'mSwipeRecyclerView'", SwipeRecyclerView.class);
      target.mFenceList = finder.findRequiredViewAsType(source, R.id.FenceList, "field 'mFenceList'", RecyclerView.class);
      // A single lookup fills the add field and also gets the click listener, as the description
      // string passed in records.
      View view = finder.findRequiredView(source, R.id.ib_right, "field 'add' and method 'add'");
      target.add = (ImageButton) finder.castView(view, R.id.ib_right, "field 'add'");
      addView = view;
      // The debouncing listener drops a repeat click that comes before the first is handled, so
      // one quick double tap opens one add screen rather than two.
      addView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.add(p0);
        }
      });
      target.mtv_left = finder.findRequiredViewAsType(source, R.id.tv_left, "field 'mtv_left'", TextView.class);
      target.mtv_right = finder.findRequiredViewAsType(source, R.id.tv_right, "field 'mtv_right'", TextView.class);
      target.main = finder.findRequiredViewAsType(source, R.id.main, "field 'main'", RelativeLayout.class);
      target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
      // The target is set to null as the last step below, so a second unbind call lands here and
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mSwipeRecyclerView = null;
      target.mFenceList = null;
      target.add = null;
      target.mtv_left = null;
      target.mtv_right = null;
      target.main = null;
      target.title = null;
      addView.setOnClickListener(null);
      addView = null;

      target = null;
    }
  }
}
