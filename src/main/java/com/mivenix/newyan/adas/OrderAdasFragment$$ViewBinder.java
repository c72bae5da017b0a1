/*
 * Binds the order fragment's views. Each view is looked up by resource id in the given source,
 * cast to its field's type and assigned to the target. The buy button also gets a click listener
 * that forwards to the fragment's onClick. The returned unbinder keeps the target and the button
 * view until unbind, which clears every bound field and then the target itself.
 */
package com.mivenix.newyan.adas;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class OrderAdasFragment$$ViewBinder<T extends OrderAdasFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All lookups happen in the unbinder's constructor, so the fragment's fields are filled by the
    // time bind returns.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends OrderAdasFragment> implements Unbinder {
    protected T target;

    private View view2131755465;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description strings only appear in the exception thrown when a required view is
      // missing from the layout.
      view = finder.findRequiredView(source, R.id.btn_buy, "field 'btn_buy' and method 'onClick'");
      target.btn_buy = finder.castView(view, R.id.btn_buy, "field 'btn_buy'");
      view2131755465 = view;
      // Debouncing drops a click that follows another too closely, so one tap cannot trigger
      // onClick twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tv_endTime = finder.findRequiredViewAsType(source, R.id.tv_endTime, "field 'tv_endTime'", TextView.class);
      target.tv_before = finder.findRequiredViewAsType(source, R.id.tv_before, "field 'tv_before'", TextView.class);
      target.tv_later = finder.findRequiredViewAsType(source, R.id.tv_later, "field 'tv_later'", TextView.class);
      target.ll_endTime = finder.findRequiredViewAsType(source, R.id.ll_endTime, "field 'll_endTime'", LinearLayout.class);
      // tv_show is cast to LinearLayout, so the view with this id in the layout must be one.
      target.tv_show = finder.findRequiredViewAsType(source, R.id.tv_show, "field 'tv_show'", LinearLayout.class);
      target.tv_mount = finder.findRequiredViewAsType(source, R.id.tv_mount, "field 'tv_mount'", TextView.class);
      target.tv_name = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
      target.tv_noNet = finder.findRequiredViewAsType(source, R.id.tv_noNet, "field 'tv_noNet'", TextView.class);
    }

    @Override
    public void unbind() {
      // target doubles as the bound flag: a second unbind finds it null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.btn_buy = null;
      target.tv_endTime = null;
      target.tv_before = null;
      target.tv_later = null;
      target.ll_endTime = null;
      target.tv_show = null;
      target.tv_mount = null;
      target.tv_name = null;
      target.tv_noNet = null;
      view2131755465 = null;

      target = null;
    }
  }
}
