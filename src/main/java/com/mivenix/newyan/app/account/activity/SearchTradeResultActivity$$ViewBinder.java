/*
 * Connects SearchTradeResultActivity's search button. The constructor finds the view, stores it in
 * mIB_Search and attaches a debounced click listener that calls onSearchTrade. unbind clears the
 * field and the listener, and throws if called a second time.
 */
package com.mivenix.newyan.app.account.activity;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class SearchTradeResultActivity$$ViewBinder<T extends SearchTradeResultActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SearchTradeResultActivity> implements Unbinder {
    protected T target;

    private View view2131755340;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.search, "field 'mIB_Search' and method 'onSearchTrade'");
      target.mIB_Search = finder.castView(view, R.id.search, "field 'mIB_Search'");
      // The view is kept separately so unbind can remove its click listener after the activity
      // field is cleared.
      view2131755340 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSearchTrade();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mIB_Search = null;

      view2131755340.setOnClickListener(null);
      view2131755340 = null;

      // Nulling target marks the bindings as cleared, so a repeat call reaches the exception
      // above.
      this.target = null;
    }
  }
}
