/*
 * Connects the search popup to its inflated content view. Binding looks up the search box, the
 * result list and the back button by id and stores them in the popup's fields; unbinding nulls
 * them along with the held target.
 */
package com.mivenix.newyan.app.device.activity;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class ForeignSearchFragment$$ViewBinder<T extends ForeignSearchFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ForeignSearchFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required, so binding fails if an id is absent from the inflated layout.
      target.searchBox = finder.findRequiredViewAsType(source, R.id.et_search, "field 'searchBox'", EditText.class);
      target.mlist = finder.findRequiredViewAsType(source, R.id.serch_list, "field 'mlist'", ListView.class);
      target.back = finder.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageButton.class);
    }

    @Override
    public void unbind() {
      // Unbinding twice throws here, because the first call already cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.searchBox = null;
      target.mlist = null;
      target.back = null;

      target = null;
    }
  }
}
