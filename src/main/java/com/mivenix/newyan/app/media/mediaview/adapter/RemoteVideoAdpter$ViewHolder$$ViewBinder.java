/*
 * Fills a RemoteVideoAdpter.ViewHolder's view fields from its row layout and connects three of
 * those views to the holder's handlers. bind creates an InnerUnbinder, whose constructor does all
 * the work: it looks up each id in source and casts the view into the matching target field. For
 * cxb_select, iv_close and ll_content it also keeps the view and attaches a listener that calls
 * the holder's onCheckedChanged, onDelete or itemClick. unbind reverses all of this and can run
 * only once per binding.
 */
package com.mivenix.newyan.app.media.mediaview.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class RemoteVideoAdpter$ViewHolder$$ViewBinder<T extends RemoteVideoAdpter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends RemoteVideoAdpter.ViewHolder> implements Unbinder {
    protected T target;

    /**
     * These three views are kept only so that unbind can detach the listeners attached to them in
     * the constructor.
     */
    private View cxbSelectView;

    private View ivCloseView;

    private View llContentView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails if the id is missing from source, and the description string names
      // the field and method that needed it.
      view = finder.findRequiredView(source, R.id.cxb_select, "field 'cxb_select' and method 'onCheckedChanged'");
      target.cxb_select = finder.castView(view, R.id.cxb_select, "field 'cxb_select'");
      cxbSelectView = view;
      ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton p0, boolean p1) {
            target.onCheckedChanged(p0, p1);
          }
        });
      view = finder.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onDelete'");
      target.iv_close = finder.castView(view, R.id.iv_close, "field 'iv_close'");
      ivCloseView = view;
      // ButterKnife's debouncing listener collapses repeated clicks that arrive together into a
      // single doClick, so one tap deletes one row.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onDelete();
        }
      });
      target.mtv_devicename = finder.findRequiredViewAsType(source, R.id.mtv_devicename, "field 'mtv_devicename'", TextView.class);
      target.mtv_videoname = finder.findRequiredViewAsType(source, R.id.mtv_videoname, "field 'mtv_videoname'", TextView.class);
      target.tv_savepath = finder.findRequiredViewAsType(source, R.id.tv_savepath, "field 'tv_savepath'", TextView.class);
      target.mtv_totalsize = finder.findRequiredViewAsType(source, R.id.mtv_totalsize, "field 'mtv_totalsize'", TextView.class);
      target.iv_image = finder.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", ImageView.class);
      view = finder.findRequiredView(source, R.id.ll_content, "field 'll_content' and method 'itemClick'");
      target.ll_content = finder.castView(view, R.id.ll_content, "field 'll_content'");
      llContentView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.itemClick();
        }
      });
      target.tv_head = finder.findRequiredViewAsType(source, R.id.tv_head, "field 'tv_head'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws here, before any view is touched.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.cxb_select = null;
      target.iv_close = null;
      target.mtv_devicename = null;
      target.mtv_videoname = null;
      target.tv_savepath = null;
      target.mtv_totalsize = null;
      target.iv_image = null;
      target.ll_content = null;
      target.tv_head = null;

      ((CompoundButton) cxbSelectView).setOnCheckedChangeListener(null);
      cxbSelectView = null;
      ivCloseView.setOnClickListener(null);
      ivCloseView = null;
      llContentView.setOnClickListener(null);
      llContentView = null;

      this.target = null;
    }
  }
}
