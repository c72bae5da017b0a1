/*
 * Binds RechargeActivity's notice row, its two TextViews and its close ImageButton to views found
 * in the source by id, and sends debounced clicks on the close button to closePt. The returned
 * InnerUnbinder keeps the target and the button view. Its unbind nulls each field, removes the
 * click listener and then drops the target, so calling it twice throws IllegalStateException.
 */
package com.mivenix.newyan.app.device.activity.recharge;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class RechargeActivity$$ViewBinder<T extends RechargeActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends RechargeActivity> implements Unbinder {
    protected T target;

    private View ibtnCloseView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mRlLine = finder.findRequiredViewAsType(source, R.id.rl_line, "field 'mRlLine'", RelativeLayout.class);
      target.mTvPt = finder.findRequiredViewAsType(source, R.id.tv_pt, "field 'mTvPt'", TextView.class);
      target.mTvPtContent = finder.findRequiredViewAsType(source, R.id.tv_pt_content, "field 'mTvPtContent'", TextView.class);
      // The same view is cast into mIbtnClose and kept in ibtnCloseView, so the listener can still
      // be removed after the field is nulled.
      View view = finder.findRequiredView(source, R.id.ibtn_close, "field 'mIbtnClose' and method 'closePt'");
      target.mIbtnClose = finder.castView(view, R.id.ibtn_close, "field 'mIbtnClose'");
      ibtnCloseView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.closePt();
        }
      });
    }

    @Override
    @CallSuper
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mRlLine = null;
      target.mTvPt = null;
      target.mTvPtContent = null;
      target.mIbtnClose = null;

      ibtnCloseView.setOnClickListener(null);
      ibtnCloseView = null;

      this.target = null;
    }
  }
}
