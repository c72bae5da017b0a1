/*
 * Connects the address activity to its layout. Binding looks up the map web view, the search
 * button and the right-hand text view by id and stores them in the activity's fields; unbinding
 * clears those fields and the held target.
 */
package com.mivenix.newyan.app.device.activity;

import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class ForeignAddressMessageActivity$$ViewBinder<T extends ForeignAddressMessageActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ForeignAddressMessageActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mwebView = finder.findRequiredViewAsType(source, R.id.map, "field 'mwebView'", WebView.class);
      target.msearch = finder.findRequiredViewAsType(source, R.id.search, "field 'msearch'", ImageButton.class);
      target.mtv_right = finder.findRequiredViewAsType(source, R.id.tv_right, "field 'mtv_right'", TextView.class);
    }

    @Override
    public void unbind() {
      // A second unbind finds target already null and throws, so each binding can be cleared only
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mwebView = null;
      target.msearch = null;
      target.mtv_right = null;

      target = null;
    }
  }
}
