/*
 * Wires LpCodeRegisterActivity's views and listeners: the constructor looks up each required view
 * by id, stores it in the activity's fields, and attaches text watchers and click listeners that
 * call back into the activity. The phone field's watcher calls watchChanged and then
 * watchChangedCode, the captcha field's watcher calls only watchChanged, and clicks on the two
 * buttons call getCaptchaCode and next. InnerUnbinder keeps the views and watchers it attached, so
 * unbind can detach exactly those and null every field the constructor set. Unbind can succeed
 * only once per binding.
 */
package com.mivenix.newyan.app.account.activity;

import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class LpCodeRegisterActivity$$ViewBinder<T extends LpCodeRegisterActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // All binding work happens in the InnerUnbinder constructor; the returned object is the handle
    // that later undoes it.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LpCodeRegisterActivity> implements Unbinder {
    /**
     * Set to null by unbind, which also marks the bindings as already cleared.
     */
    protected T target;

    /**
     * Kept alongside its watcher because removeTextChangedListener needs the same watcher instance
     * that was added.
     */
    private View phoneView;

    private TextWatcher phoneTextWatcher;

    private View captchaCodeView;

    private TextWatcher captchaCodeTextWatcher;

    private View getCaptchaCodeView;

    private View nextView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
      // string names the member in that error.
      target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
      target.tvRight = finder.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
      target.ibRight = finder.findRequiredViewAsType(source, R.id.ib_right, "field 'ibRight'", ImageButton.class);
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      // The phone field serves one field and two methods, so it is looked up once and both methods
      // are called from a single TextWatcher.
      view = finder.findRequiredView(source, R.id.register_phone_num, "field 'mRegisterPhoneEditText', method 'watchChanged', and method 'watchChangedCode'");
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
          target.watchChanged();
          target.watchChangedCode();
        }
      };
      ((TextView) view).addTextChangedListener(phoneTextWatcher);
      target.tvLeft = finder.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
      view = finder.findRequiredView(source, R.id.register_captcha_code, "field 'mRegisterCaptchaCodeEditText' and method 'watchChanged'");
      target.mRegisterCaptchaCodeEditText = finder.castView(view, R.id.register_captcha_code, "field 'mRegisterCaptchaCodeEditText'");
      captchaCodeView = view;
      captchaCodeTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
          target.watchChanged();
        }
      };
      ((TextView) view).addTextChangedListener(captchaCodeTextWatcher);
      view = finder.findRequiredView(source, R.id.register_get_captcha_code, "field 'mRegisterGetCaptchaCodeButton' and method 'getCaptchaCode'");
      target.mRegisterGetCaptchaCodeButton = finder.castView(view, R.id.register_get_captcha_code, "field 'mRegisterGetCaptchaCodeButton'");
      getCaptchaCodeView = view;
      // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not call
      // getCaptchaCode twice.
      getCaptchaCodeView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.getCaptchaCode();
        }
      });
      target.registerDoRegister = finder.findRequiredViewAsType(source, R.id.register_do_register, "field 'registerDoRegister'", Button.class);
      view = finder.findRequiredView(source, R.id.next, "field 'next' and method 'next'");
      target.next = finder.castView(view, R.id.next, "field 'next'");
      nextView = view;
      nextView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.next();
        }
      });
      target.mRegisterConfirmProtocolCheckBox = finder.findRequiredViewAsType(source, R.id.register_confirm_protocol, "field 'mRegisterConfirmProtocolCheckBox'", CheckBox.class);
      target.tvLink = finder.findRequiredViewAsType(source, R.id.tv_link, "field 'tvLink'", TextView.class);
      target.registerProtocolContainer = finder.findRequiredViewAsType(source, R.id.register_protocol_container, "field 'registerProtocolContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      // A second unbind fails here rather than dereferencing view fields that were already set to
      // null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Activity fields are cleared first, then listeners are detached through the views saved in
      // this object, which is why those views are not read back from the target.
      target.title = null;
      target.tvRight = null;
      target.ibRight = null;
      target.toolbar = null;
      target.mRegisterPhoneEditText = null;
      target.tvLeft = null;
      target.mRegisterCaptchaCodeEditText = null;
      target.mRegisterGetCaptchaCodeButton = null;
      target.registerDoRegister = null;
      target.next = null;
      target.mRegisterConfirmProtocolCheckBox = null;
      target.tvLink = null;
      target.registerProtocolContainer = null;
      ((TextView) phoneView).removeTextChangedListener(phoneTextWatcher);
      phoneTextWatcher = null;
      phoneView = null;
      ((TextView) captchaCodeView).removeTextChangedListener(captchaCodeTextWatcher);
      captchaCodeTextWatcher = null;
      captchaCodeView = null;
      // Removing the click listeners stops debounced callbacks from reaching the target after
      // unbind.
      getCaptchaCodeView.setOnClickListener(null);
      getCaptchaCodeView = null;
      nextView.setOnClickListener(null);
      nextView = null;

      target = null;
    }
  }
}
