/*
 * Connects CertificationActivity's views and listeners to its layout, and undoes that later. bind
 * creates an InnerUnbinder whose constructor looks up each required view by id and stores it in
 * the activity's field. It attaches text watchers to the phone and code fields and debounced click
 * listeners to the two buttons, and each of these forwards to an activity method. unbind clears
 * those fields and detaches the two text watchers, using the bound* fields that keep the view and
 * watcher references it needs.
 */
package com.mivenix.newyan.app.device.activity.recharge.certification;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

/**
 * Holds no state, so each bind call makes a separate InnerUnbinder; binding the same activity
 * twice attaches a second set of listeners.
 */
public class CertificationActivity$$ViewBinder<T extends CertificationActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CertificationActivity> implements Unbinder {
    protected T target;

    /**
     * Kept next to its watcher so that unbind can remove the same instance it added, because
     * removeTextChangedListener matches listeners by instance.
     */
    private View boundPhone;

    private TextWatcher boundPhoneWatcher;

    private View boundVaild;

    private TextWatcher boundVaildWatcher;

    private View boundVaildButton;

    private View boundNextButton;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws if the id is absent or the view has another type, and the
      // quoted text names the field in that error message.
      target.mEdtCardId = finder.findRequiredViewAsType(source, R.id.edt_cardid, "field 'mEdtCardId'", EditText.class);
      View view;
      view = finder.findRequiredView(source, R.id.edt_phone, "field 'mEdtPhone' and method 'changePhone'");
      target.mEdtPhone = finder.castView(view, R.id.edt_phone, "field 'mEdtPhone'");
      boundPhone = view;
      // Only onTextChanged forwards, passing text, start, before and count unchanged to
      // changePhone; the other two callbacks do nothing.
      boundPhoneWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
          target.changePhone(p0, p1, p2, p3);
        }

        @Override
        public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void afterTextChanged(Editable p0) {
        }
      };
      ((TextView) view).addTextChangedListener(boundPhoneWatcher);
      view = finder.findRequiredView(source, R.id.edt_vaild, "field 'mEdtVaild' and method 'changeVaild'");
      target.mEdtVaild = finder.castView(view, R.id.edt_vaild, "field 'mEdtVaild'");
      boundVaild = view;
      boundVaildWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
          target.changeVaild(p0, p1, p2, p3);
        }

        @Override
        public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void afterTextChanged(Editable p0) {
        }
      };
      ((TextView) view).addTextChangedListener(boundVaildWatcher);
      target.mRlVaildLine = finder.findRequiredViewAsType(source, R.id.rl_vaildline, "field 'mRlVaildLine'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.btn_vaild, "field 'mBtnVaild' and method 'onClick'");
      target.mBtnVaild = finder.castView(view, R.id.btn_vaild, "field 'mBtnVaild'");
      boundVaildButton = view;
      ((View) view).setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_next, "field 'mBtnNext' and method 'onClick'");
      target.mBtnNext = finder.castView(view, R.id.btn_next, "field 'mBtnNext'");
      boundNextButton = view;
      ((View) view).setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target must still be set; otherwise this throws before any view is touched.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mEdtCardId = null;
      ((TextView) boundPhone).removeTextChangedListener(boundPhoneWatcher);
      boundPhoneWatcher = null;
      target.mEdtPhone = null;
      boundPhone = null;
      ((TextView) boundVaild).removeTextChangedListener(boundVaildWatcher);
      boundVaildWatcher = null;
      target.mEdtVaild = null;
      boundVaild = null;
      target.mRlVaildLine = null;
      target.mBtnVaild = null;
      boundVaildButton = null;
      target.mBtnNext = null;
      boundNextButton = null;
    }
  }
}
