/*
 * Wires a device list row holder to its layout. bind creates an InnerUnbinder, whose constructor
 * looks up each required view in the source, stores five of them into the holder's fields, and
 * attaches debounced click listeners to three views that all forward to the holder's onClick. The
 * unbinder keeps its own references to the clicked views so that unbind can detach their listeners
 * and then drop the holder; after that, a second unbind throws.
 */
package com.mivenix.newyan.app.device.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class DeviceAdapter$DeviceViewHolder$$ViewBinder<T extends DeviceAdapter.DeviceViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The returned unbinder is the only handle that can later release the fields and listeners
        // set up in its constructor.
        return new InnerUnbinder<>(target,finder,source);
    }

    protected static class InnerUnbinder<T extends DeviceAdapter.DeviceViewHolder> implements Unbinder{
        protected T target;
        /**
         * These three references exist so unbind can remove the listeners; more and rl_deviceImg
         * are never stored on the holder, so these fields are the only way back to them.
         */
        private View addressView;
        private View moreView;
        private View rlDeviceImgView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target=target;
            target.iv_image=finder.findRequiredViewAsType(source,
                    R.id.iv_image, "field 'iv_image'", ImageView.class);
            target.deviceId=finder.findRequiredViewAsType(source,
                    R.id.deviceid, "field 'deviceId'",TextView.class);
            // The address view is both a holder field and a click source, so it is fetched once as
            // a plain View and then cast, and that same instance is kept for listener removal.
            View view= finder.findRequiredView(source, R.id.address, "field 'address' and method 'onClick'");
            target.address=finder.castView(view, R.id.address, "field 'address'");
            addressView=view;
            addressView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
            target.tv_onlinestatus=finder.findRequiredViewAsType(source, R.id.tv_onlinestatus, "field 'tv_onlinestatus'", TextView.class);
            target.imgText = finder.findRequiredViewAsType(source, R.id.img, "field 'imgText'", TextView.class);
            // The more view is only a click source, so it is fetched without a type check and
            // never assigned to the holder.
            view=finder.findRequiredView(source,R.id.more, "method 'onClick'");
            moreView=view;
            moreView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }

            });
            view=finder.findRequiredView(source,R.id.rl_deviceImg, "method 'onClick'");
            rlDeviceImgView=view;
            rlDeviceImgView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
        }

    @Override
    public void unbind() {
      // target doubles as the bound flag: it is null only after unbind has already run.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.iv_image = null;
      target.deviceId = null;
      target.address = null;
      target.tv_onlinestatus = null;
      target.imgText = null;
      // Each listener is cleared before its reference is nulled, since afterwards the view could
      // no longer be reached from here.
      addressView.setOnClickListener(null);
      addressView = null;
      moreView.setOnClickListener(null);
      moreView = null;
      rlDeviceImgView.setOnClickListener(null);
      rlDeviceImgView = null;

      // Clearing target last keeps the guard above valid for any repeated call.
      target = null;
    }
  }
}
