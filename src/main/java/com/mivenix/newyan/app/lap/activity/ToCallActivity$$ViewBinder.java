/*
 * Looks up four required views of a ToCallActivity by resource id, stores them in the activity's
 * fields and sends taps on the cancel and ok views to its onCancel and onOk methods. bind does
 * every lookup at once by building an InnerUnbinder, and calling unbind on that object later
 * clears the fields again.
 */
package com.mivenix.newyan.app.lap.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class ToCallActivity$$ViewBinder<T extends ToCallActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ToCallActivity> implements Unbinder {
    protected T target;

    private View cancelView;

    private View okView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // One lookup serves both the field and the click handler, so the message names both.
      view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel' and method 'onCancel'");
      target.tv_cancel = finder.castView(view, R.id.tv_cancel, "field 'tv_cancel'");
      cancelView = view;
      // The listener forwards the tapped view to onCancel; the same pattern follows for onOk.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onCancel(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_ok, "field 'tv_ok' and method 'onOk'");
      target.tv_ok = finder.castView(view, R.id.tv_ok, "field 'tv_ok'");
      okView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onOk(p0);
        }
      });
      target.tv_prompt = finder.findRequiredViewAsType(source, R.id.tv_prompt, "field 'tv_prompt'", TextView.class);
      target.tv_showname = finder.findRequiredViewAsType(source, R.id.tv_showname, "field 'tv_showname'", TextView.class);
    }

    @Override
    public void unbind() {
      // A null target marks an instance already unbound, so a second unbind call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tv_cancel = null;
      target.tv_ok = null;
      target.tv_prompt = null;
      target.tv_showname = null;
      // Only the references are dropped; the click listeners stay set on the views.
      cancelView = null;
      okView = null;

      target = null;
    }
  }
}
