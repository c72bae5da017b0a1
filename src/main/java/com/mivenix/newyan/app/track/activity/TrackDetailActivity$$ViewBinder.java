/*
 * Binds the views of TrackDetailActivity's layout to its fields. bind creates an InnerUnbinder,
 * and its constructor looks up each view id in source through the Finder and assigns the view,
 * cast to the required type, to the matching field of the target. unbind only drops the held
 * target reference and leaves the assigned fields in place; a second call throws
 * IllegalStateException.
 */
package com.mivenix.newyan.app.track.activity;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.amap.api.maps.MapView;
import com.mivenix.newyan.R;

public class TrackDetailActivity$$ViewBinder<T extends TrackDetailActivity> implements
		ViewBinder<T> {
	@Override
	public Unbinder bind(Finder finder, T target, Object source) {
		return new InnerUnbinder<>(target, finder, source);
	}

	protected static class InnerUnbinder<T extends TrackDetailActivity>
			implements Unbinder {
		/**
		 * The activity being bound; it is null once unbind has run, which is how a repeated unbind
		 * is detected.
		 */
		protected T target;

		protected InnerUnbinder(T testActivity, Finder finder, Object source) {
			this.target = testActivity;

			// findRequiredViewAsType throws when the id is missing or the view has another type,
			// so the layout set before binding must contain all eleven ids with these view
			// classes.
			testActivity.mMapView = finder.findRequiredViewAsType(source,
					R.id.mv_map, "field 'mMapView'", MapView.class);
			testActivity.mIbtnShare = finder.findRequiredViewAsType(source,
					R.id.ibtn_share, "field 'mIbtnShare'", ImageButton.class);
			testActivity.mIbtnDelete = finder.findRequiredViewAsType(source,
					R.id.ibtn_delete, "field 'mIbtnDelete'", ImageButton.class);
			testActivity.mTvEnd = finder.findRequiredViewAsType(source,
					R.id.tv_end, "field 'mTvEnd'", TextView.class);
			testActivity.mTvStart = finder.findRequiredViewAsType(source,
					R.id.tv_start, "field 'mTvStart'", TextView.class);
			testActivity.mTvSumTrack = finder.findRequiredViewAsType(source,
					R.id.tv_sumtrack, "field 'mTvSumTrack'", TextView.class);
			testActivity.mTvTimeLength = finder.findRequiredViewAsType(source,
					R.id.tv_timelength, "field 'mTvTimeLength'", TextView.class);
			testActivity.mTvSpeed = finder.findRequiredViewAsType(source,
					R.id.tv_speed, "field 'mTvSpeed'", TextView.class);
			testActivity.mTvTimeLot = finder.findRequiredViewAsType(source,
					R.id.tv_timeslot, "field 'mTvTimeLot'", TextView.class);
			testActivity.mLlDetail = finder.findRequiredViewAsType(source,
					R.id.ll_detail, "field 'mLlDetail'", LinearLayout.class);
			testActivity.mll_speed = finder.findRequiredViewAsType(source,
					R.id.ll_speed, "field 'mll_speed'", LinearLayout.class);

		}
	

    @Override
    public void unbind() {
      // Guards against calling unbind twice; the first call nulls target, so any later call ends
      // here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");


      target = null;
    }
  }
}
