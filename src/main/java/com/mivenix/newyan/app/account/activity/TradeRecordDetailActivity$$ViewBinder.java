/*
 * Binds the detail screen's ten views onto the fields of a TradeRecordDetailActivity and clears
 * them again. bind hands all work to InnerUnbinder: its constructor finds each view by resource id
 * in the given source and stores it in the matching field, and unbind sets those fields back to
 * null. The activity must have set its content view before binding, because every lookup is
 * required. The returned Unbinder is the only handle that can release the references.
 */
package com.mivenix.newyan.app.account.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class TradeRecordDetailActivity$$ViewBinder<T extends TradeRecordDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The Finder decides how ids are looked up in source, so one binder serves any source type the
    // Finder supports.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TradeRecordDetailActivity> implements Unbinder {
    protected T target;

    /**
     * findRequiredViewAsType throws if an id is absent or the view is not of the given class, and
     * the quoted field name goes into that error message, so a layout change that drops or retypes
     * a view fails here at bind time.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.tv_ordernb = finder.findRequiredViewAsType(source, R.id.tv_ordernb, "field 'tv_ordernb'", TextView.class);
      target.tv_devicename = finder.findRequiredViewAsType(source, R.id.tv_devicename, "field 'tv_devicename'", TextView.class);
      target.tv_traderesult = finder.findRequiredViewAsType(source, R.id.tv_traderesult, "field 'tv_traderesult'", TextView.class);
      target.tv_allmoney_p = finder.findRequiredViewAsType(source, R.id.tv_allmoney_p, "field 'tv_allmoney_p'", TextView.class);
      target.tv_allmoney = finder.findRequiredViewAsType(source, R.id.tv_allmoney, "field 'tv_allmoney'", TextView.class);
      target.tv_tradecontent = finder.findRequiredViewAsType(source, R.id.tv_tradecontent, "field 'tv_tradecontent'", TextView.class);
      target.tv_ordertime = finder.findRequiredViewAsType(source, R.id.tv_ordertime, "field 'tv_ordertime'", TextView.class);
      target.tv_resulttime = finder.findRequiredViewAsType(source, R.id.tv_resulttime, "field 'tv_resulttime'", TextView.class);
      target.tv_unitprice = finder.findRequiredViewAsType(source, R.id.tv_unitprice, "field 'tv_unitprice'", TextView.class);
      target.iv_resultimage = finder.findRequiredViewAsType(source, R.id.iv_resultimage, "field 'iv_resultimage'", ImageView.class);
    }

    @Override
    public void unbind() {
      // A second unbind call, or one after target was cleared, ends here with an exception.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_ordernb = null;
      target.tv_devicename = null;
      target.tv_traderesult = null;
      target.tv_allmoney_p = null;
      target.tv_allmoney = null;
      target.tv_tradecontent = null;
      target.tv_ordertime = null;
      target.tv_resulttime = null;
      target.tv_unitprice = null;
      target.iv_resultimage = null;

      // Dropping target makes the guard above fire on any later call.
      target = null;
    }
  }
}
