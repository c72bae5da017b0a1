/*
 * Wires CallActivity's view fields and click handlers to the views of its layout, and later clears
 * those fields. bind creates an InnerUnbinder, whose constructor finds each view by id, stores it
 * in the matching target field and attaches click listeners that call back into the activity.
 * unbind nulls every field the constructor set. The activity's content view must already be set
 * before binding, because each required lookup throws if its id is absent.
 */
package com.mivenix.newyan.app.lap.activity;

import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;
import com.mivenix.newyan.component.DragView;
import com.mivenix.newyan.p2p.FixAspectFrameLayout;

import net.majorkernelpanic.streaming.gl.SurfaceView;

public class CallActivity$$ViewBinder<T extends com.mivenix.newyan.app.lap.activity.CallActivity>
        implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // All binding work happens in the constructor; the returned Unbinder keeps the target and
        // the clickable views until unbind runs.
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends com.mivenix.newyan.app.lap.activity.CallActivity>
            implements Unbinder {
        /**
         * One field per view that received a click listener, kept so that unbind can drop the
         * reference.
         */
        private View view2131755170;
        private View view2131755172;
        private View view2131755176;
        private View view2131755175;

        protected T target;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // The description string only appears in the error thrown when the id is missing. This
            // one view feeds both the mSurfaceView field and the onChange handler.
            view = finder.findRequiredView(source, R.id.sv_camera_view,
                    "field 'mSurfaceView' and method 'onChange'");
            target.mSurfaceView = finder.castView(view,
                    R.id.sv_camera_view, "field 'mSurfaceView'");
            view2131755170 = view;
            // DebouncingOnClickListener drops a click that arrives before the previous one has
            // finished dispatching, then hands the view to the activity method.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onChange(p0);
                }
            });

            view = finder.findRequiredView(source, R.id.texture_view,
                    "field 'mTextureView' and method 'onChange'");
            target.mTextureView = finder.castView(view,
                    R.id.texture_view, "field 'mTextureView'");
            view2131755172 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onChange(p0);
                }
            });

            // Views bound only as fields go through findRequiredViewAsType, which also checks the
            // widget class. A layout that changes the widget type therefore fails at bind time
            // rather than at first use.
            target.mFixAspectFrameLayout = finder.findRequiredViewAsType(source,
                    R.id.surface_view_container, "field 'mFixAspectFrameLayout'",
                    FixAspectFrameLayout.class);

            target.mFlBorder = finder.findRequiredViewAsType(source,
                    R.id.fl_kk, "field 'mFlBorder'",
                    FrameLayout.class);

            target.mDV_All = finder.findRequiredViewAsType(source,
                    R.id.dv_all, "field 'mDV_All'",
                    DragView.class);

            target.mTv_time = finder.findRequiredViewAsType(source,
                    R.id.tv_time, "field 'mTv_time'",
                    TextView.class);


            target.mRl_line = finder.findRequiredViewAsType(source,
                    R.id.rl_line, "field 'mRl_line'",
                    RelativeLayout.class);

            // tv_cancel and tv_change get only a click handler and no field, so unbind clears
            // nothing on the target for them.
            view = finder.findRequiredView(source, R.id.tv_cancel,
                    "method 'onCancel'");
            view2131755176 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onCancel(p0);
                }
            });

            view = finder.findRequiredView(source, R.id.tv_change,
                    "method 'swtichCm'");
            view2131755175 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.swtichCm(p0);
                }
            });
        }

    @Override
    public void unbind() {
      // A second unbind throws, because the first one nulls target at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Only references are cleared; the click listeners stay attached to the views.
      target.mSurfaceView = null;
      target.mTextureView = null;
      target.mFixAspectFrameLayout = null;
      target.mFlBorder = null;
      target.mDV_All = null;
      target.mTv_time = null;
      target.mRl_line = null;
      view2131755170 = null;
      view2131755172 = null;
      view2131755176 = null;
      view2131755175 = null;

      target = null;
    }
  }
}
