/*
 * Connects a FlowInfoFragment to its inflated layout for Butter Knife. bind creates an
 * InnerUnbinder whose constructor looks up each listed view by ID and stores it in the fragment's
 * package-private fields. It also wires the three buttons to the fragment's single onClick through
 * debouncing listeners. The unbinder keeps those three button views so unbind can detach their
 * listeners, then it nulls every fragment field and its own target. Binding must happen before the
 * fragment touches any view field, and each binding can be unbound only once.
 */
package com.mivenix.newyan.app.device.activity.recharge.flowmvp;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;
import com.yl.pulltorefresh.PullToRefreshLayout;

public class FlowInfoFragment$$ViewBinder<T extends FlowInfoFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Every call yields a fresh unbinder, so each inflation of the layout gets its own binding,
    // which must be released separately.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends FlowInfoFragment> implements Unbinder {
    /**
     * Set to null by unbind; a null target marks this binding as already released.
     */
    protected T target;

    /**
     * These three button views are held here so unbind can remove the listeners it attached, even
     * after it has cleared the fragment's button fields.
     */
    private View viewBtnAc;

    private View viewBtnActive;

    private View viewBtnChargecard;

    /**
     * Required lookups throw if source lacks the ID or the view has the wrong type; the quoted
     * strings only name the field and method for that error message.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.tvIccid = finder.findRequiredViewAsType(source, R.id.tv_iccid, "field 'tvIccid'", TextView.class);
      target.rlSimcard = finder.findRequiredViewAsType(source, R.id.rl_simcard, "field 'rlSimcard'", RelativeLayout.class);
      target.tvValueDay = finder.findRequiredViewAsType(source, R.id.tv_valueDay, "field 'tvValueDay'", TextView.class);
      target.tvDeadDate = finder.findRequiredViewAsType(source, R.id.tv_deadDate, "field 'tvDeadDate'", TextView.class);
      // findRequiredView followed by castView is used where the same view also gets a listener, so
      // the untyped reference can be stored for unbind.
      View view = finder.findRequiredView(source, R.id.btn_AC, "field 'btnAC' and method 'onClick'");
      target.btnAC = (Button) finder.castView(view, R.id.btn_AC, "field 'btnAC'");
      viewBtnAc = view;
      // The debouncing listener ignores rapid repeat taps; all three buttons route to the one
      // target.onClick, which tells them apart by view ID.
      viewBtnAc.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_active, "field 'mBTN_Active' and method 'onClick'");
      target.mBTN_Active = (Button) finder.castView(view, R.id.btn_active, "field 'mBTN_Active'");
      viewBtnActive = view;
      viewBtnActive.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.rlSum = finder.findRequiredViewAsType(source, R.id.rl_sum, "field 'rlSum'", RelativeLayout.class);
      target.tvCombo = finder.findRequiredViewAsType(source, R.id.tv_combo, "field 'tvCombo'", TextView.class);
      target.tvLineContext = finder.findRequiredViewAsType(source, R.id.tv_line_context, "field 'tvLineContext'", TextView.class);
      target.rlUsed = finder.findRequiredViewAsType(source, R.id.rl_used, "field 'rlUsed'", RelativeLayout.class);
      target.tvTotalFlow = finder.findRequiredViewAsType(source, R.id.tv_totalFlow, "field 'tvTotalFlow'", TextView.class);
      target.rlResidue = finder.findRequiredViewAsType(source, R.id.rl_residue, "field 'rlResidue'", RelativeLayout.class);
      target.tvUsedFlow = finder.findRequiredViewAsType(source, R.id.tv_usedFlow, "field 'tvUsedFlow'", TextView.class);
      target.rlNowcombo = finder.findRequiredViewAsType(source, R.id.rl_nowcombo, "field 'rlNowcombo'", RelativeLayout.class);
      target.tvLinePt = finder.findRequiredViewAsType(source, R.id.tv_line_pt, "field 'tvLinePt'", TextView.class);
      target.tvRemainFlow = finder.findRequiredViewAsType(source, R.id.tv_remainFlow, "field 'tvRemainFlow'", TextView.class);
      target.rlEndtime = finder.findRequiredViewAsType(source, R.id.rl_endtime, "field 'rlEndtime'", RelativeLayout.class);
      // The ID btn_chargecard fills the field btnChangecard; the names differ, but the binding
      // goes by ID alone.
      view = finder.findRequiredView(source, R.id.btn_chargecard, "field 'btnChangecard' and method 'onClick'");
      target.btnChangecard = (Button) finder.castView(view, R.id.btn_chargecard, "field 'btnChangecard'");
      viewBtnChargecard = view;
      viewBtnChargecard.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.refresh = finder.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", PullToRefreshLayout.class);
      target.ll_flowInfo = finder.findRequiredViewAsType(source, R.id.ll_flowInfo, "field 'll_flowInfo'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind on the same binding throws at once, because target is already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvIccid = null;
      target.rlSimcard = null;
      target.tvValueDay = null;
      target.tvDeadDate = null;
      target.btnAC = null;
      target.mBTN_Active = null;
      target.rlSum = null;
      target.tvCombo = null;
      target.tvLineContext = null;
      target.rlUsed = null;
      target.tvTotalFlow = null;
      target.rlResidue = null;
      target.tvUsedFlow = null;
      target.rlNowcombo = null;
      target.tvLinePt = null;
      target.tvRemainFlow = null;
      target.rlEndtime = null;
      target.btnChangecard = null;
      target.refresh = null;
      target.ll_flowInfo = null;

      // Listeners are removed before the references are dropped, so the views no longer reach the
      // target through the anonymous listener classes, which capture it.
      viewBtnAc.setOnClickListener(null);
      viewBtnAc = null;
      viewBtnActive.setOnClickListener(null);
      viewBtnActive = null;
      viewBtnChargecard.setOnClickListener(null);
      viewBtnChargecard = null;

      this.target = null;
    }
  }
}
