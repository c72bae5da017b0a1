/*
 * Binds the fence-editing activity's views and listeners and later releases them. bind creates an
 * InnerUnbinder whose constructor looks up each required view in source and stores it into the
 * target's fields. It also sends clicks on the right title view to clickToNext and edits of the
 * radius field to changeText. The unbinder keeps its own references to the two views it attached
 * listeners to, plus the watcher, so unbind can detach exactly those before nulling the target
 * fields.
 */
package com.mivenix.newyan.app.device.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.amap.api.maps.MapView;
import com.mivenix.newyan.R;

public class AddFenceActivity$$ViewBinder<T extends AddFenceActivity>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AddFenceActivity> implements Unbinder {
    protected T target;

    private View tvRightView;

    private View fenRadioView;

    private TextWatcher fenRadioTextWatcher;

    /**
     * Each findRequired call fails, with the given description, when its id is missing from
     * source, so the target's layout must contain all six ids.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.tv_right, "field 'mTv_Right' and method 'clickToNext'");
      target.mTv_Right = finder.castView(view, R.id.tv_right, "field 'mTv_Right'");
      // Kept so unbind can clear the click listener after target.mTv_Right has been nulled.
      tvRightView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickToNext();
        }
      });
      target.mMapView = finder.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
      target.mfenceInfoLayout = finder.findRequiredViewAsType(source, R.id.fenceInfoLayout, "field 'mfenceInfoLayout'", LinearLayout.class);
      target.mFenAddress = finder.findRequiredViewAsType(source, R.id.fenAddress, "field 'mFenAddress'", TextView.class);
      view = finder.findRequiredView(source, R.id.fenRadio, "field 'mFenRadio' and method 'changeText'");
      target.mFenRadio = finder.castView(view, R.id.fenRadio, "field 'mFenRadio'");
      fenRadioView = view;
      // Only onTextChanged forwards, so changeText runs on every change to the field, including
      // setText calls made by the activity itself.
      fenRadioTextWatcher = new TextWatcher() {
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
      ((TextView) view).addTextChangedListener(fenRadioTextWatcher);
      target.mSeekRadio = finder.findRequiredViewAsType(source, R.id.seekRadio, "field 'mSeekRadio'", SeekBar.class);
    }

    @Override
    public void unbind() {
      // A second unbind returns here, because the first one nulls target at its end.
      if (target == null) {
        return;
      }
      // release listeners and bound views
      tvRightView.setOnClickListener(null);
      tvRightView = null;
      ((TextView) fenRadioView).removeTextChangedListener(fenRadioTextWatcher);
      fenRadioTextWatcher = null;
      fenRadioView = null;
      target.mTv_Right = null;
      target.mMapView = null;
      target.mfenceInfoLayout = null;
      target.mFenAddress = null;
      target.mFenRadio = null;
      target.mSeekRadio = null;
      target = null;
    }
  }
}
