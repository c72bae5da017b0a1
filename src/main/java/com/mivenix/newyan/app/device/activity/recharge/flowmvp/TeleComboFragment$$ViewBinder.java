/*
 * Connects TeleComboFragment's annotated fields to views found in a source, and routes taps on the
 * buy button to the fragment's onClick. bind creates an InnerUnbinder, whose constructor looks up
 * the card-number TextView, the plan RecyclerView and the buy Button by id. unbind later nulls
 * those same fields.
 */
package com.mivenix.newyan.app.device.activity.recharge.flowmvp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class TeleComboFragment$$ViewBinder<T extends TeleComboFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TeleComboFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can drop the reference to the buy button view along with the fragment's
     * fields.
     */
    private View view2131755495;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.tvCardNumber = finder.findRequiredViewAsType(source, R.id.tv_cardNumber, "field 'tvCardNumber'", TextView.class);
      target.recyclerViewTele = finder.findRequiredViewAsType(source, R.id.rv_teleCombo, "field 'recyclerViewTele'", RecyclerView.class);
      // The button is looked up once as a plain View, so it serves both the field cast and the
      // click listener.
      view2131755495 = finder.findRequiredView(source, R.id.btn_buy_atonce, "field 'btnBuyAtonce' and method 'onClick'");
      target.btnBuyAtonce = finder.castView(view2131755495, R.id.btn_buy_atonce, "field 'btnBuyAtonce'");
      ((View) view2131755495).setOnClickListener(new DebouncingOnClickListener() {
        // Forwards each tap that the debouncing listener accepts to target.onClick, along with the
        // tapped view.
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      // A second unbind call fails here, because the first call cleared target at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvCardNumber = null;
      target.recyclerViewTele = null;
      target.btnBuyAtonce = null;
      view2131755495 = null;

      target = null;
    }
  }
}
