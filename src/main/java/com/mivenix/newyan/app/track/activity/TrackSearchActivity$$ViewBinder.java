/*
 * Connects a TrackSearchActivity to its layout: bind looks up the start-date and end-date text
 * views, the device spinner and the confirm button in the given source and stores them in the
 * activity's fields. It also attaches click listeners that forward to showStartDateDialog,
 * showEndDateDialog and queryTrack. The returned unbinder keeps the three clicked views so that
 * unbind can detach their listeners and clear the activity's fields. Unbind may run only once.
 */
package com.mivenix.newyan.app.track.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;
import com.mivenix.newyan.component.ListenerSpinner;

public class TrackSearchActivity$$ViewBinder<T extends com.mivenix.newyan.app.track.activity.TrackSearchActivity> implements ViewBinder<T> {
  /**
   * Each call builds a fresh unbinder, and all lookups and listener wiring happen in its
   * constructor, so the activity's fields are set by the time this returns.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.mivenix.newyan.app.track.activity.TrackSearchActivity> implements Unbinder {
    protected T target;

    private View startDateView;

    private View endDateView;

    private View confirmView;

    /**
     * findRequiredView fails if an id is missing from source, and each message string names the
     * field and method for that error. Each clicked view is kept in a field so that unbind can
     * remove its listener later.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.tv_startdate, "field 'mTvStartDate' and method 'showStartDateDialog'");
      target.mTvStartDate = (TextView) finder.castView(view, R.id.tv_startdate, "field 'mTvStartDate'");
      startDateView = view;
      // ButterKnife's debouncing listener drops repeated clicks that arrive before the current one
      // has been handled, so a quick double tap opens one dialog.
      startDateView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.showStartDateDialog(view);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_enddate, "field 'mTvEndDate' and method 'showEndDateDialog'");
      target.mTvEndDate = (TextView) finder.castView(view, R.id.tv_enddate, "field 'mTvEndDate'");
      endDateView = view;
      endDateView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.showEndDateDialog(view);
        }
      });
      // The spinner has no click binding, so it needs no kept view and is looked up and cast in
      // one call.
      target.mSpDeviceName = finder.findRequiredViewAsType(source, R.id.deviceName, "field 'mSpDeviceName'", ListenerSpinner.class);
      view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'queryTrack'");
      target.mBtnConfirm = (Button) finder.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'");
      confirmView = view;
      confirmView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.queryTrack();
        }
      });
    }

    @Override
    public void unbind() {
      // target doubles as the bound flag: it is nulled last, so a second unbind throws instead of
      // touching views that were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTvStartDate = null;
      target.mTvEndDate = null;
      target.mSpDeviceName = null;
      target.mBtnConfirm = null;
      startDateView.setOnClickListener(null);
      startDateView = null;
      endDateView.setOnClickListener(null);
      endDateView = null;
      confirmView.setOnClickListener(null);
      confirmView = null;

      target = null;
    }
  }
}
