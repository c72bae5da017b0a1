/*
 * Binds the views of a TeleComboRecylerAdapter row holder to its fields and routes clicks on the
 * row container to the holder's onClick. bind creates an InnerUnbinder, whose constructor does
 * every lookup at once; unbind reverses them and may be called only once.
 */
package com.mivenix.newyan.app.device.activity.recharge.adpter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class TeleComboRecylerAdapter$ViewHolder$$ViewBinder<T extends TeleComboRecylerAdapter.ViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends TeleComboRecylerAdapter.ViewHolder> implements Unbinder {
        protected T target;

        /**
         * Kept so that unbind can remove the click listener from the same view it was set on.
         */
        private View llTeleItemView;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // These are required lookups: a missing id or a wrong view type fails here, and the
            // quoted field name goes into the error message.
            target.cbSelect = finder.findRequiredViewAsType(source, R.id.cb_select, "field 'cbSelect'", CheckBox.class);
            target.tvOriginPrice = finder.findRequiredViewAsType(source, R.id.tv_origin_price, "field 'tvOriginPrice'", TextView.class);
            target.tvNowPrice = finder.findRequiredViewAsType(source, R.id.tv_now_price, "field 'tvNowPrice'", TextView.class);
            target.tvCombo = finder.findRequiredViewAsType(source, R.id.tv_combo, "field 'tvCombo'", TextView.class);
            View view = finder.findRequiredView(source, R.id.ll_tele_item, "field 'llRechargeItemVaule' and method 'onClick'");
            target.llRechargeItemVaule = (RelativeLayout) finder.castView(view, R.id.ll_tele_item, "field 'llRechargeItemVaule'");
            llTeleItemView = view;
            // The debouncing listener ignores a click that follows another too closely, so a fast
            // double tap toggles the row only once.
            llTeleItemView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
        }

    @Override
    public void unbind() {
      // A second unbind throws, because the first one cleared target at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.cbSelect = null;
      target.tvOriginPrice = null;
      target.tvNowPrice = null;
      target.tvCombo = null;
      target.llRechargeItemVaule = null;
      llTeleItemView.setOnClickListener(null);
      llTeleItemView = null;

      target = null;
    }
  }
}
