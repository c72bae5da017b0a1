/*
 * Binds LapDevicesFragment's views when Butter Knife calls bind, and clears them again on unbind.
 * The InnerUnbinder constructor looks up each required view by id under source and stores it into
 * the fragment's fields. It also hooks the add button's click to addDevice. unbind clears those
 * fields and the listener. It is meant to run once after bind, and a second call throws.
 */
package com.mivenix.newyan.app.lap;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;
import com.mivenix.newyan.app.component.LpSwipeRecyclerView;

/**
 * Wires the views of LapDevicesFragment and the add button's click to addDevice.
 */
public class LapDevicesFragment$$ViewBinder<T extends LapDevicesFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // source is the root that the Finder searches for the ids, with target receiving the views.
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LapDevicesFragment> implements Unbinder {
    protected T target;

    private View viewAdd;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails when the id is missing or its view has another class. The
      // quoted text names the field in that error.
      target.deviceList = finder.findRequiredViewAsType(source, R.id.deviceList, "field 'deviceList'", RecyclerView.class);
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.mTVHead = finder.findRequiredViewAsType(source, R.id.tv_head, "field 'mTVHead'", TextView.class);
      target.mSwipeRecyclerView = finder.findRequiredViewAsType(source, R.id.srv, "field 'mSwipeRecyclerView'", LpSwipeRecyclerView.class);
      View view = finder.findRequiredView(source, R.id.ib_add, "method 'addDevice'");
      // The button is kept so unbind can remove its listener; the fragment itself gets no field
      // for it.
      viewAdd = view;
      // DebouncingOnClickListener ignores a click that comes right after another, so a quick
      // double tap calls addDevice only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.addDevice();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a second unbind, because target was set to null at the end of the first
      // one.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.deviceList = null;
      target.toolbar = null;
      target.mTVHead = null;
      target.mSwipeRecyclerView = null;

      viewAdd.setOnClickListener(null);
      viewAdd = null;

      // Clearing target is what the guard above checks to detect an unbind that already happened.
      this.target = null;
    }
  }
}
