/*
 * Attaches LpConfirmRegisterActivity's phone field, password field and confirm button to the
 * activity's fields and hooks their events: edits to either field call watchChanged, and a click
 * on confirm calls confirm. The unbinder keeps both watchers and their views, so unbind can remove
 * them and then clear every reference. After that, a further unbind call throws.
 */
package com.mivenix.newyan.app.account.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class LpConfirmRegisterActivity$$ViewBinder<T extends LpConfirmRegisterActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LpConfirmRegisterActivity> implements Unbinder {
    protected T target;

    /**
     * Saved so unbind can remove this exact watcher instance.
     */
    private View phoneView;

    private TextWatcher phoneTextWatcher;

    private View passwordView;

    private TextWatcher passwordTextWatcher;

    private View confirmView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws if the id is missing from the layout; the description string is
      // used in that error.
      view = finder.findRequiredView(source, R.id.register_phone_num, "field 'mRegisterPhoneEditText' and method 'watchChanged'");
      target.mRegisterPhoneEditText = finder.castView(view, R.id.register_phone_num, "field 'mRegisterPhoneEditText'");
      phoneView = view;
      phoneTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
          // Called from afterTextChanged, matching the AFTER_TEXT_CHANGED annotation, so the
          // state check sees the new text.
          target.watchChanged();
        }
      };
      ((TextView) view).addTextChangedListener(phoneTextWatcher);
      view = finder.findRequiredView(source, R.id.register_password, "field 'mRegisterPasswordEditText' and method 'watchChanged'");
      target.mRegisterPasswordEditText = finder.castView(view, R.id.register_password, "field 'mRegisterPasswordEditText'");
      passwordView = view;
      passwordTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
          // Same post-edit timing as the phone field.
          target.watchChanged();
        }
      };
      ((TextView) view).addTextChangedListener(passwordTextWatcher);
      // The confirm button is both a field and a click target, so its view is found and cast once.
      view = finder.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
      target.confirm = finder.castView(view, R.id.confirm, "field 'confirm'");
      confirmView = view;
      // Debouncing drops rapid repeat taps, so a double tap does not call confirm twice.
      confirmView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.confirm();
        }
      });
    }

    @Override
    public void unbind() {
      // Guards against a second unbind after the saved views were set to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Activity fields are cleared first; the listeners are then removed through the views this
      // object saved.
      target.mRegisterPhoneEditText = null;
      target.mRegisterPasswordEditText = null;
      target.confirm = null;
      ((TextView) phoneView).removeTextChangedListener(phoneTextWatcher);
      phoneTextWatcher = null;
      phoneView = null;
      ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
      passwordTextWatcher = null;
      passwordView = null;
      // Detaching the click listener stops confirm from being called on the activity after unbind.
      confirmView.setOnClickListener(null);
      confirmView = null;

      target = null;
    }
  }
}
