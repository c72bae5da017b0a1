/*
 * Connects the foreign fence screen's six views to the activity's fields. Clicks on the right
 * toolbar text go to clickToNext, and every text change in the radius field goes to changeText.
 * The Unbinder clears the fields and detaches both listeners, using the view and watcher instances
 * stored at bind time.
 */
package com.mivenix.newyan.app.device.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class ForeignAddFenceActivity$$ViewBinder<T extends ForeignAddFenceActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ForeignAddFenceActivity> implements Unbinder {
    protected T target;

    /**
     * The view and watcher are kept in fields so unbind can detach exactly what was attached here.
     */
    private View nextView;

    private View radioView;

    private TextWatcher radioTextWatcher;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view = finder.findRequiredView(source, R.id.tv_right, "field 'mTv_Right' and method 'clickToNext'");
      target.mTv_Right = (TextView) finder.castView(view, R.id.tv_right, "field 'mTv_Right'");
      nextView = view;
      nextView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickToNext();
        }
      });
      target.mwebView = finder.findRequiredViewAsType(source, R.id.map, "field 'mwebView'", WebView.class);
      target.mfenceInfoLayout = finder.findRequiredViewAsType(source, R.id.fenceInfoLayout, "field 'mfenceInfoLayout'", LinearLayout.class);
      target.mFenAddress = finder.findRequiredViewAsType(source, R.id.fenAddress, "field 'mFenAddress'", TextView.class);
      // Reuses the local variable: one required lookup serves both the radius field and its
      // text-change hook.
      view = finder.findRequiredView(source, R.id.fenRadio, "field 'mFenRadio' and method 'changeText'");
      target.mFenRadio = (EditText) finder.castView(view, R.id.fenRadio, "field 'mFenRadio'");
      radioView = view;
      // Only onTextChanged forwards to the activity. changeText therefore also runs when code
      // calls setText on the field, for example from the seek-bar callback or from changeText
      // itself.
      radioTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
          target.changeText();
        }

        @Override
        public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void afterTextChanged(Editable p0) {
        }
      };
      ((TextView) radioView).addTextChangedListener(radioTextWatcher);
      target.mSeekRadio = finder.findRequiredViewAsType(source, R.id.seekRadio, "field 'mSeekRadio'", SeekBar.class);
    }

    @Override
    public void unbind() {
      // Set to null at the end of unbind, so calling it twice throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mTv_Right = null;
      target.mwebView = null;
      target.mfenceInfoLayout = null;
      target.mFenAddress = null;
      target.mFenRadio = null;
      target.mSeekRadio = null;
      // The watcher is removed by passing the same instance that was added, since removal matches
      // by instance, and only then are the references dropped.
      nextView.setOnClickListener(null);
      nextView = null;
      ((TextView) radioView).removeTextChangedListener(radioTextWatcher);
      radioTextWatcher = null;
      radioView = null;

      target = null;
    }
  }
}
