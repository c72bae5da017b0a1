/*
 * Connects the password-change screen's views to its activity fields and listeners, and later
 * takes that wiring apart. bind returns an InnerUnbinder whose constructor looks up each required
 * view in source and stores it on the target. The two password fields get text watchers and the
 * confirm button gets a debounced click listener, all forwarding to the target. The unbinder keeps
 * the views and listener objects it attached so unbind can remove exactly those, clear the
 * target's fields and drop the target; a second unbind call throws.
 */
package com.mivenix.newyan.app.account.activity;

import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class LUpdatePwdActivity$$ViewBinder<T extends LUpdatePwdActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All lookups happen in the constructor, so a missing required view makes findRequiredView
    // throw before any unbinder is returned.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LUpdatePwdActivity> implements Unbinder {
    protected T target;

    /**
     * The view and its watcher are kept together because removeTextChangedListener needs the same
     * watcher instance that was added.
     */
    private View oldPwdView;

    private TextWatcher oldPwdTextWatcher;

    private View newPwdView;

    private TextWatcher newPwdTextWatcher;

    private View confirmView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description string names the field and method that need this id, for the error raised
      // when the view is absent.
      view = finder.findRequiredView(source, R.id.edt_oldpwd, "field 'mEdtOldPwd' and method 'textWatchChanged'");
      target.mEdtOldPwd = finder.castView(view, R.id.edt_oldpwd, "field 'mEdtOldPwd'");
      this.oldPwdView = view;
      // Only afterTextChanged forwards, so textWatchChanged runs once per edit, after the field's
      // text has already changed.
      oldPwdTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
          target.textWatchChanged();
        }
      };
      ((TextView) view).addTextChangedListener(oldPwdTextWatcher);
      view = finder.findRequiredView(source, R.id.edt_newpwd, "field 'mEdtNewPwd' and method 'textWatchChanged'");
      target.mEdtNewPwd = finder.castView(view, R.id.edt_newpwd, "field 'mEdtNewPwd'");
      this.newPwdView = view;
      newPwdTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
          target.textWatchChanged();
        }
      };
      ((TextView) view).addTextChangedListener(newPwdTextWatcher);
      view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'confirm'");
      target.mBtnConfirm = finder.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'");
      this.confirmView = view;
      // The debouncing listener drops rapid repeat clicks, so a quick double tap does not call
      // confirm twice.
      confirmView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.confirm(view);
        }
      });
      // These views have no listeners, so a typed lookup is enough and the unbinder keeps no
      // reference to them.
      target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.tvLeft = finder.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
      target.tvRight = finder.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
      target.ibRight = finder.findRequiredViewAsType(source, R.id.ib_right, "field 'ibRight'", ImageButton.class);
      target.deletePwd = finder.findRequiredViewAsType(source, R.id.delete_pwd, "field 'deletePwd'", ImageView.class);
      target.visible = finder.findRequiredViewAsType(source, R.id.visible, "field 'visible'", ImageView.class);
    }

    @Override
    public void unbind() {
      // target is nulled at the end of unbind, so any later call fails here instead of touching
      // released views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mEdtOldPwd = null;
      target.mEdtNewPwd = null;
      target.mBtnConfirm = null;
      target.title = null;
      target.toolbar = null;
      target.tvLeft = null;
      target.tvRight = null;
      target.ibRight = null;
      target.deletePwd = null;
      target.visible = null;
      ((TextView) oldPwdView).removeTextChangedListener(oldPwdTextWatcher);
      oldPwdTextWatcher = null;
      oldPwdView = null;
      ((TextView) newPwdView).removeTextChangedListener(newPwdTextWatcher);
      newPwdTextWatcher = null;
      newPwdView = null;
      // Removing the click listener stops the button from calling into the activity after
      // unbinding.
      confirmView.setOnClickListener(null);
      confirmView = null;

      // Nulled last so the guard above can detect a repeated unbind.
      target = null;
    }
  }
}
