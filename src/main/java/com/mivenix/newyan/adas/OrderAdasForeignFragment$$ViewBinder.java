/*
 * Binds the annotated views of OrderAdasForeignFragment with ButterKnife. bind builds an
 * InnerUnbinder, which looks up the status text, buy button and no-network text in source and
 * stores them in the fragment's fields. Clicks on the buy button go through a debouncing listener
 * to the fragment's onClick, and unbind reverses all of this.
 */
package com.mivenix.newyan.adas;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class OrderAdasForeignFragment$$ViewBinder<T extends OrderAdasForeignFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends OrderAdasForeignFragment> implements Unbinder {
    protected T target;

    /**
     * Keeps the buy button so unbind can detach its click listener independently of the fragment's
     * field.
     */
    private View view2131755465;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Required lookups fail when the id is missing from the inflated layout, rather than leaving
      // a null field.
      target.tv_adas_status = finder.findRequiredViewAsType(source, R.id.tv_adas_text, "field 'tv_adas_status'", TextView.class);
      view = finder.findRequiredView(source, R.id.btn_buy, "field 'btn_buy' and method 'onClick'");
      target.btn_buy = finder.castView(view, R.id.btn_buy, "field 'btn_buy'");
      view2131755465 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tv_noNet = finder.findRequiredViewAsType(source, R.id.tv_noNet, "field 'tv_noNet'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and returns, so unbinding twice does nothing.
      if (target == null) {
        return;
      }
      target.tv_adas_status = null;
      target.btn_buy = null;
      target.tv_noNet = null;
      view2131755465.setOnClickListener(null);
      view2131755465 = null;
      this.target = null;
    }
  }
}
