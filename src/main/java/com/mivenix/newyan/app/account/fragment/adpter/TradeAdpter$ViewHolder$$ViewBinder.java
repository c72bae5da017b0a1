/*
 * Binds the nine text views of one trade list row. The constructor looks up each required view by
 * id in the source and stores it on the row holder. unbind sets all nine fields and the target to
 * null, so a second call throws IllegalStateException. The adapter's holder constructor triggers
 * this binding, and each field is later filled per row in onCustomBindViewHolder.
 */
package com.mivenix.newyan.app.account.fragment.adpter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class TradeAdpter$ViewHolder$$ViewBinder<T extends TradeAdpter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TradeAdpter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // A missing id or wrong view type throws, with the quoted field name in the message.
      target.tv_ordernb = finder.findRequiredViewAsType(source, R.id.tv_ordernb, "field 'tv_ordernb'", TextView.class);
      target.tv_devicename = finder.findRequiredViewAsType(source, R.id.tv_devicename, "field 'tv_devicename'", TextView.class);
      target.tv_traderesult = finder.findRequiredViewAsType(source, R.id.tv_traderesult, "field 'tv_traderesult'", TextView.class);
      target.tv_allmoney_p = finder.findRequiredViewAsType(source, R.id.tv_allmoney_p, "field 'tv_allmoney_p'", TextView.class);
      target.tv_allmoney = finder.findRequiredViewAsType(source, R.id.tv_allmoney, "field 'tv_allmoney'", TextView.class);
      target.tv_tradecontent = finder.findRequiredViewAsType(source, R.id.tv_tradecontent, "field 'tv_tradecontent'", TextView.class);
      target.tv_unitprice = finder.findRequiredViewAsType(source, R.id.tv_unitprice, "field 'tv_unitprice'", TextView.class);
      target.tv_count = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
      // The id tv_time maps to the field tvTime; this is the only field here whose name differs
      // from its id.
      target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    }

    @Override
    public void unbind() {
      // This guard makes unbinding a one-time operation per binder.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_ordernb = null;
      target.tv_devicename = null;
      target.tv_traderesult = null;
      target.tv_allmoney_p = null;
      target.tv_allmoney = null;
      target.tv_tradecontent = null;
      target.tv_unitprice = null;
      target.tv_count = null;
      target.tvTime = null;

      target = null;
    }
  }
}
