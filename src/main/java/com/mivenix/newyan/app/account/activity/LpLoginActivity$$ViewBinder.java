/*
 * Connects LpLoginActivity's two input fields and login button to its fields and handlers, and can
 * undo that connection later. bind returns an InnerUnbinder whose constructor finds each view in
 * source, casts it into the target's field, and attaches listeners. Both edit texts forward
 * afterTextChanged to textWatcher, and the button forwards clicks to login. The unbinder keeps
 * each view and its watcher so that unbind can detach exactly those listeners and clear the
 * target's fields, and unbind may run only once per binding.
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

public class LpLoginActivity$$ViewBinder<T extends LpLoginActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target until unbind runs; a null target marks the bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends LpLoginActivity> implements Unbinder {
    protected T target;

    private View view2131755237;
    /**
     * Kept beside its view so that unbind removes the same watcher instance that was added.
     */
    private TextWatcher view2131755237TextWatcher;

    private View view2131755238;
    private TextWatcher view2131755238TextWatcher;

    private View view2131755239;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails with the quoted description if the layout has no view with this id,
      // so the layout and the activity fields must stay in step.
      view = finder.findRequiredView(source, R.id.login_account_edit_text, "field 'mLoginAccountEditText' and method 'textWatcher'");
      target.mLoginAccountEditText = finder.castView(view, R.id.login_account_edit_text, "field 'mLoginAccountEditText'");
      view2131755237 = view;
      view2131755237TextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void afterTextChanged(Editable p0) {
          target.textWatcher();
        }
      };
      ((TextView) view).addTextChangedListener(view2131755237TextWatcher);
      view = finder.findRequiredView(source, R.id.login_password_edit_text, "field 'mLoginPasswordEditText' and method 'textWatcher'");
      target.mLoginPasswordEditText = finder.castView(view, R.id.login_password_edit_text, "field 'mLoginPasswordEditText'");
      view2131755238 = view;
      view2131755238TextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void afterTextChanged(Editable p0) {
          target.textWatcher();
        }
      };
      ((TextView) view).addTextChangedListener(view2131755238TextWatcher);
      view = finder.findRequiredView(source, R.id.login_login_button, "field 'mLoginButton' and method 'login'");
      target.mLoginButton = finder.castView(view, R.id.login_login_button, "field 'mLoginButton'");
      view2131755239 = view;
      // DebouncingOnClickListener drops clicks that come too close together, so a rapid double tap
      // reaches login once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.login();
        }
      });
    }

    @Override
    public void unbind() {
      // A second call to unbind throws here instead of touching views that were already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mLoginAccountEditText = null;
      ((TextView) view2131755237).removeTextChangedListener(view2131755237TextWatcher);
      view2131755237TextWatcher = null;
      view2131755237 = null;
      target.mLoginPasswordEditText = null;
      ((TextView) view2131755238).removeTextChangedListener(view2131755238TextWatcher);
      view2131755238TextWatcher = null;
      view2131755238 = null;
      target.mLoginButton = null;
      // Clearing the click listener drops the anonymous listener and, with it, its reference to
      // target.
      view2131755239.setOnClickListener(null);
      view2131755239 = null;

      target = null;
    }
  }
}
