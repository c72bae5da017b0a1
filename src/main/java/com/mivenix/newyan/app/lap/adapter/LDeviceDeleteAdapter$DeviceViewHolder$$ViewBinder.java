/*
 * Binds the name text and the clickable row layout of an LDeviceDeleteAdapter.DeviceViewHolder,
 * forwarding debounced row clicks to the holder's onClick, and unbind clears both fields and
 * detaches the listener.
 */
package com.mivenix.newyan.app.lap.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class LDeviceDeleteAdapter$DeviceViewHolder$$ViewBinder<T extends LDeviceDeleteAdapter.DeviceViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LDeviceDeleteAdapter.DeviceViewHolder> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the listener it attached.
     */
    private View rlItemView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.deviceName = finder.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
      View view;
      // Throws at bind time if the row layout lacks rl_item.
      view = finder.findRequiredView(source, R.id.rl_item, "field 'rlItem' and method 'onClick'");
      target.rlItem = (RelativeLayout) finder.castView(view, R.id.rl_item, "field 'rlItem'");
      rlItemView = view;
      rlItemView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      // Calling unbind twice throws, because the first call nulls target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.deviceName = null;
      target.rlItem = null;
      rlItemView.setOnClickListener(null);
      rlItemView = null;

      target = null;
    }
  }
}
