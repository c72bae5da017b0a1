/*
 * Connects the register screen's views to RegisterActivity. The InnerUnbinder constructor looks up
 * each required view by id, stores it in the activity's field, and attaches a listener that calls
 * back into the activity. Edits in any of the four text fields call watchChanged, the checkbox
 * calls protocolCheckedChanged, and four clickable views call getCaptchaCode, doRegister,
 * retrievePassword and toAgreementActivity. Each view that gets a listener is also kept in the
 * unbinder, with its TextWatcher where there is one, so that unbind can detach exactly those
 * listeners. After one unbind the same unbinder cannot be used again.
 */
package com.mivenix.newyan.app.account.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // All lookups and listeners are set up in the constructor, so the activity's fields and
    // callbacks are live as soon as bind returns.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and every listened view so the bindings can be undone later; target doubles
   * as the "still bound" flag.
   */
  protected static class InnerUnbinder<T extends RegisterActivity> implements Unbinder {
    protected T target;

    /**
     * Each view field that takes a text listener is paired with a TextWatcher field, because
     * removeTextChangedListener needs the very same watcher instance that was added.
     */
    private View view2131755228;

    private TextWatcher view2131755228TextWatcher;

    private View view2131755230;

    private TextWatcher view2131755230TextWatcher;

    private View view2131755231;

    private View view2131755212;

    private TextWatcher view2131755212TextWatcher;

    private View view2131755213;

    private TextWatcher view2131755213TextWatcher;

    private View view2131755214;

    private View view2131755215;

    /**
     * Kept only so unbind can clear the checkbox's checked-change listener.
     */
    private View protocolView;

    private View view2131755218;

    /**
     * Each lookup uses findRequiredView, which fails with the given description when the id is not
     * in the layout, so a missing view is reported during bind rather than at first use.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The shared local view is both the value cast into the activity field and the object the
      // listener is attached to.
      view = finder.findRequiredView(source, R.id.register_phone_num, "field 'mRegisterPhoneEditText' and method 'watchChanged'");
      target.mRegisterPhoneEditText = finder.castView(view, R.id.register_phone_num, "field 'mRegisterPhoneEditText'");
      view2131755228 = view;
      // Only afterTextChanged forwards to watchChanged, matching the AFTER_TEXT_CHANGED callback
      // the activity asked for.
      view2131755228TextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void afterTextChanged(Editable p0) {
          target.watchChanged();
        }
      };
      ((TextView) view).addTextChangedListener(view2131755228TextWatcher);
      // Same pattern as the phone field: field assignment, stored view, and a watcher that only
      // reacts after the text changes.
      view = finder.findRequiredView(source, R.id.register_captcha_code, "field 'mRegisterCaptchaCodeEditText' and method 'watchChanged'");
      target.mRegisterCaptchaCodeEditText = finder.castView(view, R.id.register_captcha_code, "field 'mRegisterCaptchaCodeEditText'");
      view2131755230 = view;
      view2131755230TextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void afterTextChanged(Editable p0) {
          target.watchChanged();
        }
      };
      ((TextView) view).addTextChangedListener(view2131755230TextWatcher);
      // Click listeners are debouncing, so a second click arriving before the first has been
      // handled on the main loop is ignored.
      view = finder.findRequiredView(source, R.id.register_get_captcha_code, "field 'mRegisterGetCaptchaCodeButton' and method 'getCaptchaCode'");
      target.mRegisterGetCaptchaCodeButton = finder.castView(view, R.id.register_get_captcha_code, "field 'mRegisterGetCaptchaCodeButton'");
      view2131755231 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.getCaptchaCode();
        }
      });
      // Password field; any edit funnels into the same watchChanged callback as the other text
      // fields.
      view = finder.findRequiredView(source, R.id.register_password, "field 'mRegisterPasswordEditText' and method 'watchChanged'");
      target.mRegisterPasswordEditText = finder.castView(view, R.id.register_password, "field 'mRegisterPasswordEditText'");
      view2131755212 = view;
      view2131755212TextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void afterTextChanged(Editable p0) {
          target.watchChanged();
        }
      };
      ((TextView) view).addTextChangedListener(view2131755212TextWatcher);
      // Repeat-password field, wired the same way so every one of the four text fields refreshes
      // the register button state.
      view = finder.findRequiredView(source, R.id.register_password_again, "field 'mRegisterPasswordAgainEditText' and method 'watchChanged'");
      target.mRegisterPasswordAgainEditText = finder.castView(view, R.id.register_password_again, "field 'mRegisterPasswordAgainEditText'");
      view2131755213 = view;
      view2131755213TextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void afterTextChanged(Editable p0) {
          target.watchChanged();
        }
      };
      ((TextView) view).addTextChangedListener(view2131755213TextWatcher);
      // Register button; a debounced click calls doRegister, which does its own validation.
      view = finder.findRequiredView(source, R.id.register_do_register, "field 'mRegisterDoRegisterButton' and method 'doRegister'");
      target.mRegisterDoRegisterButton = finder.castView(view, R.id.register_do_register, "field 'mRegisterDoRegisterButton'");
      view2131755214 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.doRegister();
        }
      });
      // The checkbox listener is not debounced, and the new checked value is dropped;
      // protocolCheckedChanged reads the checkbox state itself.
      view = finder.findRequiredView(source, R.id.register_confirm_protocol, "field 'mRegisterConfirmProtocolCheckBox' and method 'protocolCheckedChanged'");
      target.mRegisterConfirmProtocolCheckBox = finder.castView(view, R.id.register_confirm_protocol, "field 'mRegisterConfirmProtocolCheckBox'");
      protocolView = view;
      ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.protocolCheckedChanged();
        }
      });
      // Retrieve-password button, wired like the register button.
      view = finder.findRequiredView(source, R.id.register_retrieve_password, "field 'mRegisterRetrievePassword' and method 'retrievePassword'");
      target.mRegisterRetrievePassword = finder.castView(view, R.id.register_retrieve_password, "field 'mRegisterRetrievePassword'");
      view2131755215 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.retrievePassword();
        }
      });
      // The container only receives a field and no listener, so no view reference is kept for it.
      target.mRegisterProtocolContainer = finder.findRequiredViewAsType(source, R.id.register_protocol_container, "field 'mRegisterProtocolContainer'", ViewGroup.class);
      // This view has no activity field; it is looked up only to attach the click handler that
      // opens the agreement screen.
      view = finder.findRequiredView(source, R.id.tv_link, "method 'toAgreementActivity'");
      view2131755218 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.toAgreementActivity();
        }
      });
    }

    /**
     * Clears the activity's view fields first, then detaches the listeners using the stored views,
     * and finally nulls target.
     */
    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind on the same instance throws here instead of failing on already-nulled
      // views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // The activity field is nulled before the watcher is removed through the separately stored
      // view, so the field is not needed for cleanup.
      target.mRegisterPhoneEditText = null;
      ((TextView) view2131755228).removeTextChangedListener(view2131755228TextWatcher);
      view2131755228TextWatcher = null;
      view2131755228 = null;
      target.mRegisterCaptchaCodeEditText = null;
      ((TextView) view2131755230).removeTextChangedListener(view2131755230TextWatcher);
      view2131755230TextWatcher = null;
      view2131755230 = null;
      // Only the field is cleared here; this button's click listener is removed with the other
      // click listeners below.
      target.mRegisterGetCaptchaCodeButton = null;
      target.mRegisterPasswordEditText = null;
      ((TextView) view2131755212).removeTextChangedListener(view2131755212TextWatcher);
      view2131755212TextWatcher = null;
      view2131755212 = null;
      target.mRegisterPasswordAgainEditText = null;
      ((TextView) view2131755213).removeTextChangedListener(view2131755213TextWatcher);
      view2131755213TextWatcher = null;
      view2131755213 = null;
      target.mRegisterDoRegisterButton = null;
      // Passing null to setOnCheckedChangeListener on the stored protocolView removes the checkbox
      // callback.
      target.mRegisterConfirmProtocolCheckBox = null;
      ((CompoundButton) protocolView).setOnCheckedChangeListener(null);
      protocolView = null;
      target.mRegisterRetrievePassword = null;
      target.mRegisterProtocolContainer = null;

      // Click listeners are removed after all fields are cleared, for each of the four clickable
      // views.
      view2131755231.setOnClickListener(null);
      view2131755231 = null;
      view2131755214.setOnClickListener(null);
      view2131755214 = null;
      view2131755215.setOnClickListener(null);
      view2131755215 = null;
      view2131755218.setOnClickListener(null);
      view2131755218 = null;

      // Nulling target marks this unbinder as spent.
      this.target = null;
    }
  }
}
