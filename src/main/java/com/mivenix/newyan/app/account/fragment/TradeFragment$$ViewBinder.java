/*
 * Binds the trade fragment's two list views: the constructor looks up the required views by id in
 * the source and stores them on the fragment, and unbind nulls both fields and drops the target,
 * so a second unbind throws IllegalStateException.
 */
package com.mivenix.newyan.app.account.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;
import com.mivenix.newyan.component.SwipeRecyclerView;
import com.yl.pulltorefresh.PullableRecyclerView;

public class TradeFragment$$ViewBinder<T extends TradeFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TradeFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup fails with an exception naming the field if the id is missing or the view has
      // another type.
      target.mPRVTrade = finder.findRequiredViewAsType(source, R.id.prv_trade, "field 'mPRVTrade'", PullableRecyclerView.class);
      target.mSRVTrade = finder.findRequiredViewAsType(source, R.id.srv_trade, "field 'mSRVTrade'", SwipeRecyclerView.class);
    }

    @Override
    public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mPRVTrade = null;
      target.mSRVTrade = null;

      target = null;
    }
  }
}
