/*
 * Connects a DowningViewHolder to its row views: bind builds an InnerUnbinder whose constructor
 * looks up each required view by id, stores it in the holder's fields, and wires the close,
 * re-download and checkbox listeners to the holder's onDelete, redownload and onCheckedChanged.
 * The unbinder keeps its own references to the three views that carry listeners so unbind can
 * detach them. unbind clears every holder field and listener and may run only once.
 */
package com.mivenix.newyan.app.device.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

/**
 * Binds a downloading row of the download list: its texts and progress, the re-download and
 * delete buttons and the edit-mode check box.
 */
public class DownDetailListAdapter$DowningViewHolder$$ViewBinder<T extends DownDetailListAdapter.DowningViewHolder> implements ViewBinder<T> {
  /**
   * A new unbinder is made on every bind, so each holder's bindings are released through the
   * object returned here.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DownDetailListAdapter.DowningViewHolder> implements Unbinder {
    protected T target;

    private View ivRedownloadView;

    private View ivCloseView;

    private View cxbSelectView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredViewAsType fails at bind time when the id is missing from the row layout or
      // the view has another type; the message names the field.
      target.mtvDevicename = finder.findRequiredViewAsType(source, R.id.mtv_devicename, "field 'mtvDevicename'", TextView.class);
      target.mtvVideoname = finder.findRequiredViewAsType(source, R.id.tv_videoname, "field 'mtvVideoname'", TextView.class);
      target.mtvSpeed = finder.findRequiredViewAsType(source, R.id.mtv_speed, "field 'mtvSpeed'", TextView.class);
      target.mtvPercent = finder.findRequiredViewAsType(source, R.id.mtv_percent, "field 'mtvPercent'", TextView.class);
      target.pbProgressbar = finder.findRequiredViewAsType(source, R.id.pb_progressbar, "field 'pbProgressbar'", ProgressBar.class);
      view = finder.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onDelete'");
      target.iv_close = finder.castView(view, R.id.iv_close, "field 'iv_close'");
      ivCloseView = view;
      // DebouncingOnClickListener ignores a click that follows another too quickly, so a double
      // tap does not run onDelete twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onDelete();
        }
      });
      view = finder.findRequiredView(source, R.id.iv_redownload, "field 'iv_redownload' and method 'redownload'");
      target.iv_redownload = finder.castView(view, R.id.iv_redownload, "field 'iv_redownload'");
      ivRedownloadView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.redownload();
        }
      });
      view = finder.findRequiredView(source, R.id.cxb_select, "field 'mSelect' and method 'onCheckedChanged'");
      target.mSelect = finder.castView(view, R.id.cxb_select, "field 'mSelect'");
      cxbSelectView = view;
      ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCheckedChanged(p0, p1);
        }
      });
    }

    @Override
    public void unbind() {
      // target doubles as the bound flag: it is nulled last, so any later call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mtvDevicename = null;
      target.mtvVideoname = null;
      target.mtvSpeed = null;
      target.mtvPercent = null;
      target.pbProgressbar = null;
      // Listeners are removed through the views kept by this unbinder, before those references are
      // cleared below.
      ivCloseView.setOnClickListener(null);
      target.iv_close = null;
      ivRedownloadView.setOnClickListener(null);
      target.iv_redownload = null;
      ((CompoundButton) cxbSelectView).setOnCheckedChangeListener(null);
      target.mSelect = null;
      ivCloseView = null;
      ivRedownloadView = null;
      cxbSelectView = null;

      target = null;
    }
  }
}
