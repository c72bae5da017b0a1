/*
 * Connects a DateDetailHolder to its row views. bind hands the work to InnerUnbinder, whose
 * constructor looks up six required views by id in source and stores each one in the matching
 * holder field. unbind later clears those same fields and drops the holder reference, so a second
 * unbind call throws IllegalStateException instead of running again.
 */
package com.mivenix.newyan.app.device.adapter;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class DateDetailAdapter$DateDetailHolder$$ViewBinder<T extends DateDetailAdapter.DateDetailHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound holder only until unbind; a null target marks the bindings as already cleared,
   * which is what the check in unbind relies on.
   */
  protected static class InnerUnbinder<T extends DateDetailAdapter.DateDetailHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mselect = finder.findRequiredViewAsType(source, R.id.cxb_select, "field 'mselect'", CheckBox.class);
      target.tv_devicename = finder.findRequiredViewAsType(source, R.id.tv_devicename, "field 'tv_devicename'", TextView.class);
      target.tv_vedio = finder.findRequiredViewAsType(source, R.id.tv_vedio, "field 'tv_vedio'", TextView.class);
      target.tv_status = finder.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
      target.tv_size = finder.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
      target.linearLayout = finder.findRequiredViewAsType(source, R.id.rl_deatilvedio, "field 'linearLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mselect = null;
      target.tv_devicename = null;
      target.tv_vedio = null;
      target.tv_status = null;
      target.tv_size = null;
      target.linearLayout = null;

      target = null;
    }
  }
}
