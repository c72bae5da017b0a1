/*
 * Connects a FenceViewHolder to its row views. bind hands the work to InnerUnbinder, whose
 * constructor looks up six required views by id in source and stores each one in the matching
 * holder field. unbind later clears those same fields and drops the holder reference, so calling
 * unbind a second time throws IllegalStateException rather than clearing again.
 */
package com.mivenix.newyan.app.device.adapter;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class FenceAdapter$FenceViewHolder$$ViewBinder<T extends FenceAdapter.FenceViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the holder only until unbind; once target is null, the bindings count as cleared and the
   * guard in unbind rejects a repeat call.
   */
  protected static class InnerUnbinder<T extends FenceAdapter.FenceViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mfence_name = finder.findRequiredViewAsType(source, R.id.fence_name, "field 'mfence_name'", TextView.class);
      target.medit = finder.findRequiredViewAsType(source, R.id.edit, "field 'medit'", ImageButton.class);
      target.mfence_address = finder.findRequiredViewAsType(source, R.id.fence_address, "field 'mfence_address'", TextView.class);
      target.mradus = finder.findRequiredViewAsType(source, R.id.radus, "field 'mradus'", TextView.class);
      target.masort = finder.findRequiredViewAsType(source, R.id.asort, "field 'masort'", ImageButton.class);
      target.mselect = finder.findRequiredViewAsType(source, R.id.cxb_select, "field 'mselect'", CheckBox.class);
    }

    @Override
    public void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mfence_name = null;
      target.medit = null;
      target.mfence_address = null;
      target.mradus = null;
      target.masort = null;
      target.mselect = null;

      target = null;
    }
  }
}
