/*
 * Fills the two text fields of a ShowViewHolder by id from its row when bound and nulls them on
 * unbind; a missing view fails the bind.
 */
package com.mivenix.newyan.app.device.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

/**
 * Binds the title and the count of a header row (downloading / downloaded) of the download list.
 */
public class DownDetailListAdapter$ShowViewHolder$$ViewBinder<T extends DownDetailListAdapter.ShowViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DownDetailListAdapter.ShowViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Both lookups fail the bind when the id is absent or the view is not a TextView.
      target.tvDownlist = finder.findRequiredViewAsType(source, R.id.tv_dowinglist, "field 'tvDownlist'", TextView.class);
      target.tvDowingnum = finder.findRequiredViewAsType(source, R.id.tv_dowingnum, "field 'tvDowingnum'", TextView.class);
    }

    @Override
    public void unbind() {
      // A second unbind throws, since target is nulled at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvDownlist = null;
      target.tvDowingnum = null;

      target = null;
    }
  }
}
