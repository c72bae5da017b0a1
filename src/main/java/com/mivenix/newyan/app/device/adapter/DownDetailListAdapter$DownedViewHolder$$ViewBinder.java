/*
 * Generated ButterKnife binder for DownDetailListAdapter.DownedViewHolder: it looks up the
 * checkbox, close icon, three text views and thumbnail in the source and assigns them to the
 * holder's fields. It also wires a click on the close icon to the holder's onDelete. The
 * InnerUnbinder keeps the target and the close view until unbind nulls every field it set. Each
 * lookup requires its view, so the row layout must contain all six ids.
 */
package com.mivenix.newyan.app.device.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class DownDetailListAdapter$DownedViewHolder$$ViewBinder<T extends DownDetailListAdapter.DownedViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DownDetailListAdapter.DownedViewHolder> implements Unbinder {
    protected T target;

    /**
     * Keeps the close view that got the click listener so unbind can drop the reference along with
     * the fields.
     */
    private View view2131755400;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mSelect = finder.findRequiredViewAsType(source, R.id.cxb_select, "field 'mSelect'", CheckBox.class);
      View view;
      // The same view is both assigned to iv_close and given the click handler, so its lookup
      // description names the field and the method.
      view = finder.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onDelete'");
      target.iv_close = finder.castView(view, R.id.iv_close, "field 'iv_close'");
      view2131755400 = view;
      // The close icon's click calls the holder's onDelete, which maps the row to a finished task
      // and reports it for deletion.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onDelete();
        }
      });
      target.mTvDevicename = finder.findRequiredViewAsType(source, R.id.mtv_devicename, "field 'mTvDevicename'", TextView.class);
      target.mtvVideoname = finder.findRequiredViewAsType(source, R.id.mtv_videoname, "field 'mtvVideoname'", TextView.class);
      target.mtvTotalsize = finder.findRequiredViewAsType(source, R.id.mtv_totalsize, "field 'mtvTotalsize'", TextView.class);
      target.iv_image = finder.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", ImageView.class);
    }

    @Override
    public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mSelect = null;
      target.iv_close = null;
      target.mTvDevicename = null;
      target.mtvVideoname = null;
      target.mtvTotalsize = null;
      target.iv_image = null;
      view2131755400 = null;

      target = null;
    }
  }
}
