/*
 * Connects LRegisterActivity's view fields to the views in its layout and routes their events to
 * its methods. bind builds an InnerUnbinder, and its constructor looks up each required view by
 * id, stores it in the activity field and attaches text watchers, click listeners or a
 * checked-change listener that call back into the activity. The unbinder keeps its own reference
 * to every view and listener so that unbind can detach them and clear the activity fields. A
 * binding can be unbound only once.
 */
package com.mivenix.newyan.app.account.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class LRegisterActivity$$ViewBinder<T extends LRegisterActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All lookups and listener wiring happen right away in the constructor, so the views must
    // already exist in source when bind is called.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Owns one binding. target is non-null from construction until unbind, and unbind uses it as the
   * marker that the binding is still live.
   */
  protected static class InnerUnbinder<T extends LRegisterActivity> implements Unbinder {
    protected T target;

    /**
     * The views and watchers are kept here because removeTextChangedListener needs the same
     * watcher instance that was added. Views that only get click listeners are kept so the
     * listener can be cleared.
     */
    private View phoneView;
    private TextWatcher phoneTextWatcher;
    private View captchaView;
    private TextWatcher captchaTextWatcher;
    private View captchaButtonView;
    private View passwordView;
    private TextWatcher passwordTextWatcher;
    private View doRegisterView;
    private View protocolView;
    private View retrieveView;
    private View linkView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails with an error that quotes this description when the id is missing
      // from the layout, so every id below is mandatory.
      view = finder.findRequiredView(source, R.id.register_phone_num, "field 'mRegisterPhoneEditText' and method 'watchChanged'");
      // castView converts to the field's declared type and fails with an error naming the field if
      // the view is of another type.
      target.mRegisterPhoneEditText = finder.castView(view, R.id.register_phone_num, "field 'mRegisterPhoneEditText'");
      phoneView = view;
      // Only afterTextChanged forwards to the activity. The other two callbacks are empty, so
      // watchChanged always sees the finished text.
      phoneTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void afterTextChanged(Editable p0) {
          // Runs on every edit to the phone field, after the new text is applied.
          target.watchChanged();
        }
      };
      ((TextView) phoneView).addTextChangedListener(phoneTextWatcher);
      view = finder.findRequiredView(source, R.id.register_captcha_code, "field 'mRegisterCaptchaCodeEditText' and method 'watchChanged'");
      target.mRegisterCaptchaCodeEditText = finder.castView(view, R.id.register_captcha_code, "field 'mRegisterCaptchaCodeEditText'");
      captchaView = view;
      captchaTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void afterTextChanged(Editable p0) {
          // Runs on every edit to the captcha field, after the new text is applied, so editing it
          // also refreshes the register button.
          target.watchChanged();
        }
      };
      ((TextView) captchaView).addTextChangedListener(captchaTextWatcher);
      view = finder.findRequiredView(source, R.id.register_get_captcha_code, "field 'mRegisterGetCaptchaCodeButton' and method 'getCaptchaCode'");
      target.mRegisterGetCaptchaCodeButton = finder.castView(view, R.id.register_get_captcha_code, "field 'mRegisterGetCaptchaCodeButton'");
      captchaButtonView = view;
      // The debouncing listener drops a click that arrives before the previous click's debounce
      // has reset, so a quick double tap does not send two captcha requests.
      captchaButtonView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.getCaptchaCode();
        }
      });
      view = finder.findRequiredView(source, R.id.register_password, "field 'mRegisterPasswordEditText' and method 'watchChanged'");
      target.mRegisterPasswordEditText = finder.castView(view, R.id.register_password, "field 'mRegisterPasswordEditText'");
      passwordView = view;
      passwordTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void afterTextChanged(Editable p0) {
          // Runs on every edit to the password field, after the new text is applied.
          target.watchChanged();
        }
      };
      ((TextView) passwordView).addTextChangedListener(passwordTextWatcher);
      view = finder.findRequiredView(source, R.id.register_do_register, "field 'mRegisterDoRegisterButton' and method 'doRegister'");
      target.mRegisterDoRegisterButton = finder.castView(view, R.id.register_do_register, "field 'mRegisterDoRegisterButton'");
      doRegisterView = view;
      // Register clicks are debounced in the same way, which keeps a double tap from submitting
      // twice.
      doRegisterView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.doRegister();
        }
      });
      // The protocol view is cast to CompoundButton below, so it must be a checkable widget. The
      // same holds for the three text fields, which are cast to TextView.
      view = finder.findRequiredView(source, R.id.register_confirm_protocol, "field 'mRegisterConfirmProtocolCheckBox' and method 'protocolChanged'");
      target.mRegisterConfirmProtocolCheckBox = finder.castView(view, R.id.register_confirm_protocol, "field 'mRegisterConfirmProtocolCheckBox'");
      protocolView = view;
      // Ticking or clearing the protocol box refreshes the register button.
      ((CompoundButton) protocolView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.protocolChanged();
        }
      });
      view = finder.findRequiredView(source, R.id.register_retrieve_password, "field 'mRegisterRetrievePassword' and method 'retrievePassword'");
      target.mRegisterRetrievePassword = finder.castView(view, R.id.register_retrieve_password, "field 'mRegisterRetrievePassword'");
      retrieveView = view;
      retrieveView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.retrievePassword();
        }
      });
      // The container gets a field but no listener, so the unbinder keeps no reference to it and
      // only clears the field.
      target.mRegisterProtocolContainer = finder.findRequiredViewAsType(source, R.id.register_protocol_container, "field 'mRegisterProtocolContainer'", ViewGroup.class);
      // This view has no activity field and is held only so its click listener can be removed in
      // unbind.
      view = finder.findRequiredView(source, R.id.tv_link, "method 'toAgreementActivity'");
      linkView = view;
      linkView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.toAgreementActivity();
        }
      });
    }

    @Override
    public void unbind() {
      // A second unbind, or an unbind after construction failed to set target, throws here before
      // it touches anything.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clearing the activity's fields does not affect the detaching below, because that uses the
      // unbinder's own view references.
      target.mRegisterPhoneEditText = null;
      target.mRegisterCaptchaCodeEditText = null;
      target.mRegisterGetCaptchaCodeButton = null;
      target.mRegisterPasswordEditText = null;
      target.mRegisterDoRegisterButton = null;
      target.mRegisterConfirmProtocolCheckBox = null;
      target.mRegisterRetrievePassword = null;
      target.mRegisterProtocolContainer = null;
      ((TextView) phoneView).removeTextChangedListener(phoneTextWatcher);
      // The watcher is dropped only after it has been removed from the view. Nulling it first
      // would hand removeTextChangedListener a null and leave the listener attached.
      phoneTextWatcher = null;
      phoneView = null;
      ((TextView) captchaView).removeTextChangedListener(captchaTextWatcher);
      captchaTextWatcher = null;
      captchaView = null;
      captchaButtonView.setOnClickListener(null);
      captchaButtonView = null;
      ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
      passwordTextWatcher = null;
      passwordView = null;
      doRegisterView.setOnClickListener(null);
      doRegisterView = null;
      ((CompoundButton) protocolView).setOnCheckedChangeListener(null);
      protocolView = null;
      retrieveView.setOnClickListener(null);
      retrieveView = null;
      linkView.setOnClickListener(null);
      linkView = null;

      // Nulling target last makes any later unbind throw the already-cleared error.
      target = null;
    }
  }
}
