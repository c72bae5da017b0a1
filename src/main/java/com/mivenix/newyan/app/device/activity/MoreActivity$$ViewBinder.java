/*
 * Binds MoreActivity's fields to views by id, and forwards the clicks of a fixed list of views to
 * MoreActivity.onClick. The InnerUnbinder constructor first looks up the plain fields, then looks
 * up each click view, stores it in clickViews and attaches a debouncing listener, and finally
 * casts some of those stored views into typed fields by their index. unbind clears every field and
 * listener and may be called only once.
 */
package com.mivenix.newyan.app.device.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

/**
 * Binds the views of MoreActivity by id and sends the clicks of its rows (2131755341 included)
 * to onClick.
 */
public class MoreActivity$$ViewBinder<T extends MoreActivity> implements ViewBinder<T> {
  /**
   * Order matters: the castView calls below read clickViews by index (1 ib_right, 2 rl_flow, 4
   * rl_adas, 5 rl_textmessage, 7 fence_alarm, 8 rl_fence, 11 rl_downvideo). Inserting or removing
   * an id shifts those indices.
   */
  private static final int[] CLICK_IDS = {R.id.rl_nicker, R.id.ib_right, R.id.rl_flow, R.id.rl_addressmessage,
      R.id.rl_adas, R.id.rl_textmessage, R.id.rl_alarm, R.id.fence_alarm, R.id.rl_fence, R.id.rl_setting,
      2131755341, R.id.rl_downvideo};

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MoreActivity> implements Unbinder {
    protected T target;

    /**
     * Same length and order as CLICK_IDS, one found view per id.
     */
    private final View[] clickViews = new View[CLICK_IDS.length];

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Every lookup is required: a missing view or a wrong type makes the bind fail, and the
      // quoted field name appears in the error.
      target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
      target.mTV_NickerName = finder.findRequiredViewAsType(source, R.id.nickerName, "field 'mTV_NickerName'", TextView.class);
      target.mBtn_Unbind = finder.findRequiredViewAsType(source, R.id.btn_unbind, "field 'mBtn_Unbind'", Button.class);
      target.mFlowStatus = finder.findRequiredViewAsType(source, R.id.web_stauts_show, "field 'mFlowStatus'", TextView.class);
      target.malarmnoread = finder.findRequiredViewAsType(source, R.id.alarm_noread, "field 'malarmnoread'", TextView.class);
      target.mfencealarmnoread = finder.findRequiredViewAsType(source, R.id.fence_alarm_noread, "field 'mfencealarmnoread'", TextView.class);
      target.mASourt = finder.findRequiredViewAsType(source, R.id.asort, "field 'mASourt'", ImageView.class);
      target.adas_status = finder.findRequiredViewAsType(source, R.id.adas_status, "field 'adas_status'", TextView.class);
      target.mlineFence = finder.findRequiredView(source, R.id.lineFence, "field 'mlineFence'");
      target.mTv_DownVideo = finder.findRequiredViewAsType(source, R.id.tv_remotevideo, "field 'mTv_DownVideo'", TextView.class);
      for (int i = 0; i < CLICK_IDS.length; i++) {
        View view = finder.findRequiredView(source, CLICK_IDS[i], "method 'onClick'");
        clickViews[i] = view;
        // The debouncing listener filters out rapid repeated clicks before onClick sees them.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
      }
      // Reuses the view already found for clicks instead of looking the id up again.
      target.mIB_Right = finder.castView(clickViews[1], R.id.ib_right, "field 'mIB_Right'");
      target.mrl_fence = finder.castView(clickViews[8], R.id.rl_fence, "field 'mrl_fence'");
      target.mRL_Flow = finder.castView(clickViews[2], R.id.rl_flow, "field 'mRL_Flow'");
      target.rl_downvideo = finder.castView(clickViews[11], R.id.rl_downvideo, "field 'rl_downvideo'");
      target.rl_adas = finder.castView(clickViews[4], R.id.rl_adas, "field 'rl_adas'");
      target.mfence_alarm = finder.castView(clickViews[7], R.id.fence_alarm, "field 'mfence_alarm'");
      target.mrl_textmessage = finder.castView(clickViews[5], R.id.rl_textmessage, "field 'mrl_textmessage'");
    }

    @Override
    public void unbind() {
      // A second unbind throws instead of passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.title = null;
      target.mTV_NickerName = null;
      target.mIB_Right = null;
      target.mBtn_Unbind = null;
      target.mFlowStatus = null;
      target.malarmnoread = null;
      target.mfencealarmnoread = null;
      target.mASourt = null;
      target.adas_status = null;
      target.mlineFence = null;
      target.mrl_fence = null;
      target.mRL_Flow = null;
      target.mTv_DownVideo = null;
      target.rl_downvideo = null;
      target.rl_adas = null;
      target.mfence_alarm = null;
      target.mrl_textmessage = null;
      // Listeners are removed so the views no longer refer back to the activity.
      for (int i = 0; i < clickViews.length; i++) {
        clickViews[i].setOnClickListener(null);
        clickViews[i] = null;
      }
      target = null;
    }
  }
}
