/*
 * Binds LoginActivity's views by id into its fields and attaches the listeners its annotations ask
 * for: both edit texts call textWatcher after every change, and the login button calls login
 * through a debouncing click listener. bind returns an InnerUnbinder that keeps each view and
 * listener it attached, so that unbind can detach them and null the activity's fields. unbind may
 * run only once.
 */
package com.mivenix.newyan.app.account.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LoginActivity> implements Unbinder {
    /**
     * Nulled last in unbind; a null target marks the bindings as already released.
     */
    protected T target;

    private View accountView;

    private TextWatcher accountTextWatcher;

    private View passwordView;

    private TextWatcher passwordTextWatcher;

    private View loginView;

    /**
     * findRequiredView throws when the id is not in the layout, and the description string names
     * the field and the method in the error.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.login_account_edit_text, "field 'mLoginAccountEditText' and method 'textWatcher'");
      target.mLoginAccountEditText = finder.castView(view, R.id.login_account_edit_text, "field 'mLoginAccountEditText'");
      this.accountView = view;
      // Only afterTextChanged does any work, matching the AFTER_TEXT_CHANGED callback; the other
      // two callbacks are empty.
      accountTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
          target.textWatcher();
        }
      };
      ((TextView) view).addTextChangedListener(accountTextWatcher);
      view = finder.findRequiredView(source, R.id.login_password_edit_text, "field 'mLoginPasswordEditText' and method 'textWatcher'");
      target.mLoginPasswordEditText = finder.castView(view, R.id.login_password_edit_text, "field 'mLoginPasswordEditText'");
      this.passwordView = view;
      // Each field gets its own watcher so that unbind can remove each one from its own view.
      passwordTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
          target.textWatcher();
        }
      };
      ((TextView) view).addTextChangedListener(passwordTextWatcher);
      view = finder.findRequiredView(source, R.id.login_login_button, "field 'mLoginButton' and method 'login'");
      target.mLoginButton = finder.castView(view, R.id.login_login_button, "field 'mLoginButton'");
      this.loginView = view;
      // The debouncing listener drops rapid repeat clicks, so a double tap does not call login
      // twice.
      loginView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.login();
        }
      });
      // The logo has no listener, so only the field is set and nothing is kept for unbind.
      target.mLoginLogoView = finder.findRequiredViewAsType(source, R.id.login_logo_image_view, "field 'mLoginLogoView'", ImageView.class);
    }

    @Override
    public void unbind() {
      // A second unbind throws, because target is nulled at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mLoginAccountEditText = null;
      target.mLoginPasswordEditText = null;
      target.mLoginButton = null;
      target.mLoginLogoView = null;
      ((TextView) accountView).removeTextChangedListener(accountTextWatcher);
      // Watchers are removed from the views before the references are dropped, so the views no
      // longer call into the released activity.
      accountTextWatcher = null;
      accountView = null;
      ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
      passwordTextWatcher = null;
      passwordView = null;
      // Clearing the click listener releases the anonymous listener that holds target.
      loginView.setOnClickListener(null);
      loginView = null;

      target = null;
    }
  }
}
