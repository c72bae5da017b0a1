/*
 * Connects a RecjargeInfoActivity to its layout views and later disconnects it. bind hands the
 * work to InnerUnbinder. Its constructor looks up each view by id in source, writes the view into
 * the activity's package-visible fields, and routes clicks on five of them to the activity's
 * buyClick. unbind must follow binding and run at most once: it clears the activity fields,
 * removes the five click listeners and drops the target, and a second call throws.
 */
package com.mivenix.newyan.app.device.activity.recharge;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class RecjargeInfoActivity$$ViewBinder<T extends RecjargeInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Every lookup and listener attachment happens inside the InnerUnbinder constructor, so
    // binding either completes within this call or throws out of it.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends RecjargeInfoActivity> implements
      Unbinder {
    /**
     * Non-null from construction until unbind, which uses null as its marker that the bindings
     * were already cleared.
     */
    protected T target;
    /**
     * Held only for the five views that get click listeners, so unbind can still reach them to
     * detach the listeners after the activity's own fields are nulled.
     */
    private View mRlSimCardView;
    private View mRlBuyflowView;
    private View mRlBuycomboView;
    private View mBtnChangeCardView;
    private View mIbtnCloseView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws if rl_simcard is absent from source, and that error names the
      // description string. The view is fetched once and then cast separately because it is both
      // stored in a field and given a listener.
      view = finder.findRequiredView(source, R.id.rl_simcard, "field 'mRlSimCard' and method 'buyClick'");
      target.mRlSimCard = finder.castView(view, R.id.rl_simcard, "field 'mRlSimCard'");
      mRlSimCardView = view;
      // The debouncing listener lets one click through and ignores further clicks until the main
      // thread has run its reset, so a fast double tap calls buyClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.buyClick(p0);
        }
      });
      // Views without a click handler are fetched and type-checked in one call and need no
      // reference in this class.
      target.mRlSum = finder.findRequiredViewAsType(source, R.id.rl_sum, "field 'mRlSum'", RelativeLayout.class);
      target.mRlUsed = finder.findRequiredViewAsType(source, R.id.rl_used, "field 'mRlUsed'", RelativeLayout.class);
      target.mRlResidue = finder.findRequiredViewAsType(source, R.id.rl_residue, "field 'mRlResidue'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.rl_buyflow, "field 'mRlBuyflow' and method 'buyClick'");
      target.mRlBuyflow = finder.castView(view, R.id.rl_buyflow, "field 'mRlBuyflow'");
      mRlBuyflowView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.buyClick(p0);
        }
      });
      target.mRlNowCombo = finder.findRequiredViewAsType(source, R.id.rl_nowcombo, "field 'mRlNowCombo'", RelativeLayout.class);
      target.mRlEndtime = finder.findRequiredViewAsType(source, R.id.rl_endtime, "field 'mRlEndtime'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.rl_buycombo, "field 'mRlBuycombo' and method 'buyClick'");
      target.mRlBuycombo = finder.castView(view, R.id.rl_buycombo, "field 'mRlBuycombo'");
      mRlBuycomboView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.buyClick(p0);
        }
      });
      target.mRlBoughtcombo = finder.findRequiredViewAsType(source, R.id.rl_boughtcombo, "field 'mRlBoughtcombo'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.btn_changecard, "field 'mBtnChangeCard' and method 'buyClick'");
      target.mBtnChangeCard = finder.castView(view, R.id.btn_changecard, "field 'mBtnChangeCard'");
      mBtnChangeCardView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.buyClick(p0);
        }
      });
      target.mTvChangeCard = finder.findRequiredViewAsType(source, R.id.tv_changecard, "field 'mTvChangeCard'", TextView.class);
      target.mRlLine = finder.findRequiredViewAsType(source, R.id.rl_line, "field 'mRlLine'", RelativeLayout.class);
      target.mTvPt = finder.findRequiredViewAsType(source, R.id.tv_pt, "field 'mTvPt'", TextView.class);
      target.mTvPtContent = finder.findRequiredViewAsType(source, R.id.tv_pt_content, "field 'mTvPtContent'", TextView.class);
      // All five clickable views share the single buyClick handler, which tells them apart by view
      // id.
      view = finder.findRequiredView(source, R.id.ibtn_close, "field 'mIbtnClose' and method 'buyClick'");
      target.mIbtnClose = finder.castView(view, R.id.ibtn_close, "field 'mIbtnClose'");
      mIbtnCloseView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.buyClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Stops a second unbind, because by then the held view references below would already be
      // null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the activity's fields lets the views be collected while the activity object itself
      // stays alive.
      target.mRlSimCard = null;
      target.mRlSum = null;
      target.mRlUsed = null;
      target.mRlResidue = null;
      target.mRlBuyflow = null;
      target.mRlNowCombo = null;
      target.mRlEndtime = null;
      target.mRlBuycombo = null;
      target.mRlBoughtcombo = null;
      target.mBtnChangeCard = null;
      target.mTvChangeCard = null;
      target.mRlLine = null;
      target.mTvPt = null;
      target.mTvPtContent = null;
      target.mIbtnClose = null;

      // Each anonymous listener captured target, so the listeners are removed before the
      // references are dropped; left attached, they would keep the activity reachable through its
      // views.
      mRlSimCardView.setOnClickListener(null);
      mRlSimCardView = null;
      mRlBuyflowView.setOnClickListener(null);
      mRlBuyflowView = null;
      mRlBuycomboView.setOnClickListener(null);
      mRlBuycomboView = null;
      mBtnChangeCardView.setOnClickListener(null);
      mBtnChangeCardView = null;
      mIbtnCloseView.setOnClickListener(null);
      mIbtnCloseView = null;

      this.target = null;
    }
  }
}
