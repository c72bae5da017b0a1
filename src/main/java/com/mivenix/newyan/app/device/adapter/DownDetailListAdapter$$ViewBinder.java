/*
 * Generated ButterKnife binder that fills the adapter's two header TextView fields, tvDowinglist
 * and tvDowingnum, from the given source using the Finder, and clears them again on unbind. bind
 * creates an InnerUnbinder, which does the lookups in its constructor and keeps the target until
 * unbind.
 */
package com.mivenix.newyan.app.device.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class DownDetailListAdapter$$ViewBinder<T extends DownDetailListAdapter> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DownDetailListAdapter> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails with an error naming the quoted field when the view is absent
      // or of another type, so the source must contain both ids.
      target.tvDowinglist = finder.findRequiredViewAsType(source, R.id.tv_dowinglist, "field 'tvDowinglist'", TextView.class);
      target.tvDowingnum = finder.findRequiredViewAsType(source, R.id.tv_dowingnum, "field 'tvDowingnum'", TextView.class);
    }

    @Override
    public void unbind() {
      // target is nulled at the end of the first call, so calling unbind a second time throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvDowinglist = null;
      target.tvDowingnum = null;

      target = null;
    }
  }
}
