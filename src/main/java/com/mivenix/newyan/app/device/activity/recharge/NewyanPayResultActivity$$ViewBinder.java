/*
 * Binds NewyanPayResultActivity's four TextViews and its look-order Button to views found in the
 * source by id, and sends debounced clicks on that button to toViewOrder. bind returns an
 * InnerUnbinder that keeps the target and the button view. Its unbind nulls every bound field,
 * detaches the click listener and then drops the target, so a second unbind call throws
 * IllegalStateException.
 */
package com.mivenix.newyan.app.device.activity.recharge;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class NewyanPayResultActivity$$ViewBinder<T extends NewyanPayResultActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends NewyanPayResultActivity> implements Unbinder {
    protected T target;

    private View btnLookorderView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mSim = finder.findRequiredViewAsType(source, R.id.sim, "field 'mSim'", TextView.class);
      target.mType = finder.findRequiredViewAsType(source, R.id.type, "field 'mType'", TextView.class);
      target.mPrice = finder.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", TextView.class);
      target.mTvPayType = finder.findRequiredViewAsType(source, R.id.tv_paytype, "field 'mTvPayType'", TextView.class);
      // One lookup serves both the field and the click handler. The view is also kept in
      // btnLookorderView so that unbind can detach the listener after the target field is cleared.
      View view = finder.findRequiredView(source, R.id.btn_lookorder, "field 'btn_lookorder' and method 'toViewOrder'");
      target.btn_lookorder = finder.castView(view, R.id.btn_lookorder, "field 'btn_lookorder'");
      btnLookorderView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.toViewOrder();
        }
      });
    }

    @Override
    @CallSuper
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, since the last step below clears it.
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
