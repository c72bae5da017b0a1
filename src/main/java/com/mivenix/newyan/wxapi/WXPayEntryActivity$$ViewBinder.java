/*
 * Binds the payment-result screen's views to WXPayEntryActivity fields and routes the order
 * button's clicks to toViewOrder, then releases them again. bind() only builds an InnerUnbinder,
 * whose constructor does all lookups; unbind() clears the same fields and detaches the listener,
 * and a second unbind() throws because the target is already null.
 */
package com.mivenix.newyan.wxapi;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class WXPayEntryActivity$$ViewBinder<T extends WXPayEntryActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends WXPayEntryActivity> implements Unbinder {
    protected T target;

    private View btnLookorderView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mSim = finder.findRequiredViewAsType(source, R.id.sim, "field 'mSim'", TextView.class);
      target.mType = finder.findRequiredViewAsType(source, R.id.type, "field 'mType'", TextView.class);
      target.mPrice = finder.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", TextView.class);
      target.mTvPayType = finder.findRequiredViewAsType(source, R.id.tv_paytype, "field 'mTvPayType'", TextView.class);
      View view;
      // The button's view is kept in btnLookorderView so that unbind() can remove its click
      // listener later.
      view = finder.findRequiredView(source, R.id.btn_lookorder, "field 'btn_lookorder' and method 'toViewOrder'");
      target.btn_lookorder = finder.castView(view, R.id.btn_lookorder, "field 'btn_lookorder'");
      btnLookorderView = view;
      // Butter Knife's debouncing listener suppresses rapid repeat clicks, so toViewOrder is not
      // started twice by a double tap.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.toViewOrder();
        }
      });
    }

    @CallSuper
    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind() has already run once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mSim = null;
      target.mType = null;
      target.mPrice = null;
      target.mTvPayType = null;
      target.btn_lookorder = null;

      btnLookorderView.setOnClickListener(null);
      btnLookorderView = null;

      this.target = null;
    }
  }
}
