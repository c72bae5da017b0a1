/*
 * Binds and releases the view fields of a TrackAdapter.TrackViewHolder. bind returns an
 * InnerUnbinder whose constructor looks up eleven views by id inside source and stores each one,
 * cast to its widget type, in the holder's matching field. unbind later nulls those same fields
 * and drops the holder reference, so both lists must match the holder's @BindView fields.
 */
package com.mivenix.newyan.app.track.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class TrackAdapter$TrackViewHolder$$ViewBinder<T extends com.mivenix.newyan.app.track.adapter.TrackAdapter.TrackViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Binding happens in the InnerUnbinder constructor, so the returned object already holds a
    // filled target.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.mivenix.newyan.app.track.adapter.TrackAdapter.TrackViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required: a missing id, or a view of another type, makes
      // findRequiredViewAsType fail, and the quoted field name appears in its error.
      target.timelot = finder.findRequiredViewAsType(source, R.id.timeslot, "field 'timelot'", TextView.class);
      target.speed = finder.findRequiredViewAsType(source, R.id.speed, "field 'speed'", TextView.class);
      target.timeLengh = finder.findRequiredViewAsType(source, R.id.timelength, "field 'timeLengh'", TextView.class);
      target.sumtrack = finder.findRequiredViewAsType(source, R.id.sumtrack, "field 'sumtrack'", TextView.class);
      target.startAddress = finder.findRequiredViewAsType(source, R.id.start, "field 'startAddress'", TextView.class);
      target.endAddress = finder.findRequiredViewAsType(source, R.id.end, "field 'endAddress'", TextView.class);
      target.timeHead = finder.findRequiredViewAsType(source, R.id.time_head, "field 'timeHead'", TextView.class);
      target.choose = finder.findRequiredViewAsType(source, R.id.ibtn_choose, "field 'choose'", ImageButton.class);
      target.mll_speed = finder.findRequiredViewAsType(source, R.id.ll_speed, "field 'mll_speed'", LinearLayout.class);
      target.trackStartMark = finder.findRequiredViewAsType(source, R.id.iv_start, "field 'trackStartMark'", ImageView.class);
      target.trackEndMark = finder.findRequiredViewAsType(source, R.id.iv_end, "field 'trackEndMark'", ImageView.class);
    }

    @Override
    public void unbind() {
      // A second unbind finds target already null and throws instead of clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.timelot = null;
      target.speed = null;
      target.timeLengh = null;
      target.sumtrack = null;
      target.startAddress = null;
      target.endAddress = null;
      target.timeHead = null;
      target.choose = null;
      target.mll_speed = null;
      target.trackStartMark = null;
      target.trackEndMark = null;

      target = null;
    }
  }
}
