/*
 * Binds the DevicesFragment's swipe list, device RecyclerView, add button and header text view
 * from a layout source, and sends debounced clicks on the add button to addDevice. bind only
 * creates an InnerUnbinder: its constructor does every lookup, and its unbind undoes them, once.
 */
package com.mivenix.newyan.app.device;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;
import com.mivenix.newyan.component.SwipeRecyclerView;

public class DevicesFragment$$ViewBinder<T extends DevicesFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DevicesFragment> implements Unbinder {
    protected T target;

    /**
     * Holds the add button so unbind can detach its click listener after the fragment's own field
     * has been nulled.
     */
    private View view2131755066;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup fails at bind time if the layout lacks that id, instead of leaving a
      // null field for later code.
      target.mSwipeRecyclerView = finder.findRequiredViewAsType(source, R.id.srv, "field 'mSwipeRecyclerView'", SwipeRecyclerView.class);
      target.deviceList = finder.findRequiredViewAsType(source, R.id.deviceList, "field 'deviceList'", RecyclerView.class);
      View view;
      view = finder.findRequiredView(source, R.id.add, "field 'mAddDevice' and method 'addDevice'");
      target.mAddDevice = finder.castView(view, R.id.add, "field 'mAddDevice'");
      view2131755066 = view;
      // The debouncing listener drops rapid repeat clicks, so one tap starts one CaptureActivity.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.addDevice();
        }
      });
      target.mTVHead = finder.findRequiredViewAsType(source, R.id.tv_head, "field 'mTVHead'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // this.target is nulled at the end of the first unbind, so a second call ends here with an
      // exception.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.mSwipeRecyclerView = null;
      target.deviceList = null;
      target.mAddDevice = null;
      target.mTVHead = null;

      view2131755066.setOnClickListener(null);
      view2131755066 = null;


      this.target = null;
    }
  }
}
