/*
 * Connects the views of one device-list row to an LDeviceAdapter.DeviceViewHolder and disconnects
 * them again. bind creates an InnerUnbinder, whose constructor looks up each required view in
 * source through the Finder, stores it in the matching holder field, and attaches click listeners
 * that forward to the holder's onClick. unbind reverses all of this, and it may run only once per
 * binding.
 */
package com.mivenix.newyan.app.lap.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class LDeviceAdapter$DeviceViewHolder$$ViewBinder<T extends LDeviceAdapter.DeviceViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the holder and the three clicked views so that unbind can null the fields and detach
   * exactly the listeners this constructor attached.
   */
  protected static class InnerUnbinder<T extends LDeviceAdapter.DeviceViewHolder> implements Unbinder {
    protected T target;

    /**
     * Kept here because the holder also has a field for it, but unbind needs a reference that
     * outlives clearing that field.
     */
    private View uploadingView;

    private View rlDeviceImgView;

    private View callView;

    /**
     * Each findRequiredView call throws if the id is missing from source, so a layout lacking any
     * of these ids fails at bind time rather than on a later click.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.idNumber = finder.findRequiredViewAsType(source, R.id.id_number, "field 'idNumber'", TextView.class);
      View view;
      view = finder.findRequiredView(source, R.id.uploding, "field 'uploding' and method 'onClick'");
      target.uploding = (ImageView) finder.castView(view, R.id.uploding, "field 'uploding'");
      uploadingView = view;
      // DebouncingOnClickListener drops rapid repeat clicks, so one tap reaches target.onClick
      // once.
      uploadingView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.img = finder.findRequiredViewAsType(source, R.id.img, "field 'img'", TextView.class);
      target.ivImage = finder.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
      target.tv_onlinestatus = finder.findRequiredViewAsType(source, R.id.tv_onlinestatus, "field 'tv_onlinestatus'", TextView.class);
      view = finder.findRequiredView(source, R.id.rl_deviceImg, "field 'rlDeviceImg' and method 'onClick'");
      target.rlDeviceImg = (RelativeLayout) finder.castView(view, R.id.rl_deviceImg, "field 'rlDeviceImg'");
      rlDeviceImgView = view;
      rlDeviceImgView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The call view has no field on the holder; this is the only reference to it, kept just to
      // set and later clear its listener.
      view = finder.findRequiredView(source, R.id.call, "method 'onClick'");
      callView = view;
      callView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      // A second unbind finds target already null and throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.idNumber = null;
      target.uploding = null;
      target.img = null;
      target.ivImage = null;
      target.tv_onlinestatus = null;
      target.rlDeviceImg = null;
      uploadingView.setOnClickListener(null);
      uploadingView = null;
      rlDeviceImgView.setOnClickListener(null);
      rlDeviceImgView = null;
      callView.setOnClickListener(null);
      callView = null;

      // Nulling target last marks this binder as spent for the check above.
      target = null;
    }
  }
}
