/*
 * Binds the detail activity's view fields to views found by resource id, through the ButterKnife
 * binder interface. bind hands the target, finder and source to InnerUnbinder, whose constructor
 * fills all ten fields at once; the returned Unbinder later clears them. The target reference is
 * the only state, and it records whether the bindings are still live.
 */
package com.mivenix.newyan.app.track.activity;

import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class TrackForeignDetailActivity$$ViewBinder<T extends TrackForeignDetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TrackForeignDetailActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required: the description string names the field in the error raised when
      // the id is absent or the view has another type.
      target.mwebView = finder.findRequiredViewAsType(source, R.id.webView, "field 'mwebView'", WebView.class);
      target.mIbtnShare = finder.findRequiredViewAsType(source, R.id.ibtn_share, "field 'mIbtnShare'", ImageButton.class);
      target.mIbtnDelete = finder.findRequiredViewAsType(source, R.id.ibtn_delete, "field 'mIbtnDelete'", ImageButton.class);
      target.mTvEnd = finder.findRequiredViewAsType(source, R.id.tv_end, "field 'mTvEnd'", TextView.class);
      target.mTvStart = finder.findRequiredViewAsType(source, R.id.tv_start, "field 'mTvStart'", TextView.class);
      target.mTvSumTrack = finder.findRequiredViewAsType(source, R.id.tv_sumtrack, "field 'mTvSumTrack'", TextView.class);
      target.mTvTimeLength = finder.findRequiredViewAsType(source, R.id.tv_timelength, "field 'mTvTimeLength'", TextView.class);
      target.mTvSpeed = finder.findRequiredViewAsType(source, R.id.tv_speed, "field 'mTvSpeed'", TextView.class);
      target.mTvTimeLot = finder.findRequiredViewAsType(source, R.id.tv_timeslot, "field 'mTvTimeLot'", TextView.class);
      target.mLlDetail = finder.findRequiredViewAsType(source, R.id.ll_detail, "field 'mLlDetail'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      // A null target means unbind already ran, so a second call throws instead of passing
      // silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mwebView = null;
      target.mIbtnShare = null;
      target.mIbtnDelete = null;
      target.mTvEnd = null;
      target.mTvStart = null;
      target.mTvSumTrack = null;
      target.mTvTimeLength = null;
      target.mTvSpeed = null;
      target.mTvTimeLot = null;
      target.mLlDetail = null;

      // Dropping the target last releases the activity and arms the check above.
      target = null;
    }
  }
}
