/*
 * Connects the device detail activity's layout to its fields and click handlers. bind passes the
 * work to InnerUnbinder. Its constructor looks up each view by id in the given source, casts it to
 * the field's type and stores it on the target. For the clickable views it also installs a
 * debouncing listener that calls the matching activity method. Those clickable views are also kept
 * in the unbinder's own fields, so unbind can detach their listeners after it clears the target's
 * fields; a second unbind throws.
 */
package com.mivenix.newyan.app.device.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;
import com.mivenix.newyan.p2p.FixAspectFrameLayout;
import com.mivenix.newyan.wheelchair.CtrlView;

/**
 * The type parameter is bounded by the activity, so the binder can write the activity's
 * package-visible fields and call its click methods directly.
 */
public class DeviceDetailAcitivity$$ViewBinder<T extends com.mivenix.newyan.app.device.activity.DeviceDetailAcitivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All lookups run eagerly in the InnerUnbinder constructor, so a missing or wrongly typed view
    // fails at bind time rather than at first use.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target until unbind; a non-null target is what marks the binding as still live.
   */
  protected static class InnerUnbinder<T extends com.mivenix.newyan.app.device.activity.DeviceDetailAcitivity> implements Unbinder {
    protected T target;

    /**
     * These ten views are the ones that get click listeners; unbind needs its own references
     * because the target's fields are nulled first.
     */
    private View retryView;
    private View screenView;
    private View takePhotoView;
    private View recordView;
    private View voiceSwitchView;
    private View switchCameraView;
    private View btnUpView;
    private View btnLeftView;
    private View btnRightView;
    private View btnDownView;
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each lookup is required: if the id is absent from the source, the library raises an error
      // built from the quoted description, and the typed variant also checks the view's class.
      target.mFixAspectFrameLayout = finder.findRequiredViewAsType(source, R.id.surface_view_container, "field 'mFixAspectFrameLayout'", FixAspectFrameLayout.class);
      target.mdevice_info_video = finder.findRequiredViewAsType(source, R.id.device_info_video, "field 'mdevice_info_video'", LinearLayout.class);
      target.mtvPlayButton = finder.findRequiredViewAsType(source, R.id.play_button, "field 'mtvPlayButton'", TextView.class);
      target.mprogress_bar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'mprogress_bar'", ProgressBar.class);
      target.mfl_matte = finder.findRequiredViewAsType(source, R.id.fl_matte, "field 'mfl_matte'", FrameLayout.class);
      // For a view with both a field and a click method, the raw view is fetched once, cast for
      // the field, kept for unbind and given a listener, so all three refer to the same view.
      view = finder.findRequiredView(source, R.id.retry, "field 'mretry' and method 'toStartVideo'");
      target.mretry = finder.castView(view, R.id.retry, "field 'mretry'");
      retryView = view;
      // The debouncing listener drops a further click that arrives before the previous one has
      // been handled, so a fast double tap calls toStartVideo once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.toStartVideo();
        }
      });
      target.mlvideo_showvideo = finder.findRequiredViewAsType(source, R.id.video_showvideo, "field 'mlvideo_showvideo'", LinearLayout.class);
      target.mvideo_point = finder.findRequiredViewAsType(source, R.id.video_point, "field 'mvideo_point'", ImageView.class);
      target.mvideo_time = finder.findRequiredViewAsType(source, R.id.video_time, "field 'mvideo_time'", TextView.class);
      view = finder.findRequiredView(source, R.id.screen, "field 'mScreen' and method 'changeOrientation'");
      target.mScreen = finder.castView(view, R.id.screen, "field 'mScreen'");
      screenView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.changeOrientation();
        }
      });
      target.mrltakereord = finder.findRequiredViewAsType(source, R.id.rltakereord, "field 'mrltakereord'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.tvtakephoto, "field 'mtvtakephoto' and method 'takePhoto'");
      target.mtvtakephoto = finder.castView(view, R.id.tvtakephoto, "field 'mtvtakephoto'");
      takePhotoView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.takePhoto();
        }
      });
      view = finder.findRequiredView(source, R.id.tvrecord, "field 'mtvrecord' and method 'record'");
      target.mtvrecord = finder.castView(view, R.id.tvrecord, "field 'mtvrecord'");
      recordView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.record();
        }
      });
      target.mtv_flow = finder.findRequiredViewAsType(source, R.id.tv_flow, "field 'mtv_flow'", TextView.class);
      view = finder.findRequiredView(source, R.id.ib_right, "field 'mVoiceSwitch' and method 'controlVoice'");
      target.mVoiceSwitch = finder.castView(view, R.id.ib_right, "field 'mVoiceSwitch'");
      voiceSwitchView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.controlVoice();
        }
      });
      view = finder.findRequiredView(source, R.id.switchCameraButton, "field 'mSwitchCameraButton' and method 'switchCamera'");
      target.mSwitchCameraButton = finder.castView(view, R.id.switchCameraButton, "field 'mSwitchCameraButton'");
      switchCameraView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.switchCamera();
        }
      });
      target.mBtnLayout = finder.findRequiredViewAsType(source, R.id.btn_layout, "field 'mBtnLayout'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.btn_up, "field 'mBtnUp' and method 'switchUpCamera'");
      target.mBtnUp = finder.castView(view, R.id.btn_up, "field 'mBtnUp'");
      btnUpView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.switchUpCamera();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_left, "field 'mBtnLeft' and method 'switchLeftCamera'");
      target.mBtnLeft = finder.castView(view, R.id.btn_left, "field 'mBtnLeft'");
      btnLeftView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.switchLeftCamera();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_right, "field 'mBtnRight' and method 'switchRightCamera'");
      target.mBtnRight = finder.castView(view, R.id.btn_right, "field 'mBtnRight'");
      btnRightView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.switchRightCamera();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_down, "field 'mBtnDown' and method 'switchDownCamera'");
      target.mBtnDown = finder.castView(view, R.id.btn_down, "field 'mBtnDown'");
      btnDownView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.switchDownCamera();
        }
      });
      target.mtextView = finder.findRequiredViewAsType(source, R.id.tv_sps, "field 'mtextView'", TextView.class);
      target.wheel_ctrlView = finder.findRequiredViewAsType(source, R.id.wheel_ctrlView, "field 'wheel_ctrlView'", CtrlView.class);
      target.rl_wheelcontrol = finder.findRequiredViewAsType(source, R.id.rl_wheelcontrol, "field 'rl_wheelcontrol'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Copying the field to a local and checking it for null makes unbind single-use: a second
      // call throws IllegalStateException instead of touching views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Target fields are cleared first, so the activity keeps no view references; listeners are
      // then removed through the unbinder's own copies.
      target.mFixAspectFrameLayout = null;
      target.mdevice_info_video = null;
      target.mtvPlayButton = null;
      target.mprogress_bar = null;
      target.mfl_matte = null;
      target.mretry = null;
      target.mlvideo_showvideo = null;
      target.mvideo_point = null;
      target.mvideo_time = null;
      target.mScreen = null;
      target.mrltakereord = null;
      target.mtvtakephoto = null;
      target.mtvrecord = null;
      target.mtv_flow = null;
      target.mVoiceSwitch = null;
      target.mSwitchCameraButton = null;
      target.mBtnLayout = null;
      target.mBtnUp = null;
      target.mBtnLeft = null;
      target.mBtnRight = null;
      target.mBtnDown = null;
      target.mtextView = null;
      target.wheel_ctrlView = null;
      target.rl_wheelcontrol = null;

      // Removing each listener also drops the anonymous listener, which holds the target captured
      // in the constructor.
      retryView.setOnClickListener(null);
      retryView = null;
      screenView.setOnClickListener(null);
      screenView = null;
      takePhotoView.setOnClickListener(null);
      takePhotoView = null;
      recordView.setOnClickListener(null);
      recordView = null;
      voiceSwitchView.setOnClickListener(null);
      voiceSwitchView = null;
      switchCameraView.setOnClickListener(null);
      switchCameraView = null;
      btnUpView.setOnClickListener(null);
      btnUpView = null;
      btnLeftView.setOnClickListener(null);
      btnLeftView = null;
      btnRightView.setOnClickListener(null);
      btnRightView = null;
      btnDownView.setOnClickListener(null);
      btnDownView = null;

      // Clearing target last is what makes any later unbind call fail the null check above.
      this.target = null;
    }
  }
}
