/*
 * Binds the trade list screen's pager, tab bar and search button onto a TradeRecordsActivity. The
 * search button is also wired to call onSearchTrade on click. unbind clears the field references
 * and the stored search view.
 */
package com.mivenix.newyan.app.account.activity;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;
import com.mivenix.newyan.component.ListViewViewPager;

public class TradeRecordsActivity$$ViewBinder<T extends TradeRecordsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TradeRecordsActivity> implements Unbinder {
    protected T target;

    /**
     * Held so that unbind can release the button view the click listener was attached to.
     */
    private View searchView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mListViewViewPager = finder.findRequiredViewAsType(source, R.id.lvvp_content, "field 'mListViewViewPager'", ListViewViewPager.class);
      target.mTabLayout = finder.findRequiredViewAsType(source, R.id.tl_record_tab, "field 'mTabLayout'", TabLayout.class);
      view = finder.findRequiredView(source, R.id.search, "field 'mIB_Search' and method 'onSearchTrade'");
      target.mIB_Search = (ImageButton) finder.castView(view, R.id.search, "field 'mIB_Search'");
      searchView = view;
      // DebouncingOnClickListener ignores further clicks until the main thread has run again, so a
      // fast double tap opens the search screen once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSearchTrade();
        }
      });
    }

    @Override
    public void unbind() {
      // Calling unbind twice throws instead of passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mListViewViewPager = null;
      target.mTabLayout = null;
      target.mIB_Search = null;
      searchView = null;

      target = null;
    }
  }
}
