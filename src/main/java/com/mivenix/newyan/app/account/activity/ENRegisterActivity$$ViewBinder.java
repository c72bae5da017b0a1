/*
 * Wires ENRegisterActivity's views and listeners by hand. The constructor looks up each required
 * view in the source, stores it in the activity's field, and attaches a listener that forwards to
 * an activity method. Edits to the three text fields and toggles of the protocol box all lead the
 * activity to re-evaluate the register button. The register, retrieve-password and agreement views
 * forward their clicks. InnerUnbinder keeps its own reference to every view that got a listener,
 * so unbind can still detach those listeners after the activity's fields are cleared.
 */
package com.mivenix.newyan.app.account.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

public class ENRegisterActivity$$ViewBinder<T extends ENRegisterActivity> implements ViewBinder<T> {
	@Override
	public Unbinder bind(Finder finder, T target, Object source) {
		// Each call makes a fresh InnerUnbinder, and all lookups and listener registration happen
		// in its constructor, so a view missing from source fails at bind time rather than later.
		return new InnerUnbinder<>(target, finder, source);
	}

	/**
	 * Holds the target plus one reference per listened view and per text watcher; these are the
	 * handles unbind needs to detach exactly the listeners added here.
	 */
	protected static class InnerUnbinder<T extends ENRegisterActivity> implements Unbinder {
		protected T target;

		private View emailView;
		private TextWatcher emailTextWatcher;
		private View passwordView;
		private TextWatcher passwordTextWatcher;
		private View passwordAgainView;
		private TextWatcher passwordAgainTextWatcher;
		private View registerButtonView;
		private View protocolView;
		private View retrievePasswordView;
		private View agreementView;

		protected InnerUnbinder(final T target, Finder finder, Object source) {
			this.target = target;

			View view;
			// findRequiredView fails when the id is absent, and the quoted text names the field
			// and method so the failure says which binding broke; castView then checks the view's
			// type.
			view = finder.findRequiredView(source, R.id.register_email, "field 'mRegisterEmailEditText' and method 'watchChanged'");
			target.mRegisterEmailEditText = (EditText) finder.castView(view, R.id.register_email, "field 'mRegisterEmailEditText'");
			emailView = view;
			// The watcher is kept in a field because removeTextChangedListener needs this same
			// instance in unbind; an unstored anonymous watcher could not be removed.
			emailTextWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
				}

				@Override
				public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
				}

				@Override
				public void afterTextChanged(Editable p1) {
					// All three fields share watchChanged, so any edit re-evaluates the register
					// button from the text including the keystroke.
					target.watchChanged();
				}
			};
			((TextView) view).addTextChangedListener(emailTextWatcher);
			view = finder.findRequiredView(source, R.id.register_password, "field 'mRegisterPasswordEditText' and method 'watchChanged'");
			target.mRegisterPasswordEditText = (EditText) finder.castView(view, R.id.register_password, "field 'mRegisterPasswordEditText'");
			passwordView = view;
			passwordTextWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
				}

				@Override
				public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
				}

				@Override
				public void afterTextChanged(Editable p1) {
					target.watchChanged();
				}
			};
			((TextView) view).addTextChangedListener(passwordTextWatcher);
			view = finder.findRequiredView(source, R.id.register_password_again, "field 'mRegisterPasswordAgainEditText' and method " +
					"'watchChanged'");
			target.mRegisterPasswordAgainEditText = (EditText) finder.castView(view, R.id.register_password_again, "field 'mRegisterPasswordAgainEditText'");
			passwordAgainView = view;
			passwordAgainTextWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
				}

				@Override
				public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
				}

				@Override
				public void afterTextChanged(Editable p1) {
					target.watchChanged();
				}
			};
			((TextView) view).addTextChangedListener(passwordAgainTextWatcher);
			view = finder.findRequiredView(source, R.id.register_do_register, "field 'mRegisterDoRegisterButton' and method 'doRegister'");
			target.mRegisterDoRegisterButton = (Button) finder.castView(view, R.id.register_do_register, "field 'mRegisterDoRegisterButton'");
			registerButtonView = view;
			// DebouncingOnClickListener drops a click that arrives while an earlier one is still
			// being debounced, so a quick double tap calls doRegister once.
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View p1) {
					target.doRegister();
				}
			});
			// Ticking or clearing the protocol box re-evaluates the register button too.
			view = finder.findRequiredView(source, R.id.register_confirm_protocol, "field 'mRegisterConfirmProtocolCheckBox' and method " +
					"'watchProtocolChecked'");
			target.mRegisterConfirmProtocolCheckBox = (CheckBox) finder.castView(view, R.id.register_confirm_protocol, "field " +
					"'mRegisterConfirmProtocolCheckBox'");
			protocolView = view;
			((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton p1, boolean p2) {
					target.watchProtocolChecked();
				}
			});
			view = finder.findRequiredView(source, R.id.register_retrieve_password, "field 'mRegisterRetrievePassword' and method " +
					"'retrievePassword'");
			target.mRegisterRetrievePassword = (Button) finder.castView(view, R.id.register_retrieve_password, "field 'mRegisterRetrievePassword'");
			retrievePasswordView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View p1) {
					target.retrievePassword();
				}
			});
			// The container only needs a typed lookup with no listener, so no view reference is
			// kept for unbind.
			target.mRegisterProtocolContainer = finder.findRequiredViewAsType(source, R.id.register_protocol_container, "field " +
					"'mRegisterProtocolContainer'", ViewGroup.class);
			// tv_link is looked up only to receive clicks and no activity field holds it, so
			// agreementView is its only reference.
			view = finder.findRequiredView(source, R.id.tv_link, "method 'toAgreementActivity'");
			agreementView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View p1) {
					target.toAgreementActivity();
				}
			});
		}

		@Override
		public void unbind() {
			// Copying into a local and checking for null makes a repeat unbind return early
			// instead of dereferencing view fields that are already cleared.
			T target = this.target;
			if (target == null) {
				return;
			}

			// Because the activity's fields are cleared first, the listeners below must be removed
			// through this unbinder's own references.
			target.mRegisterEmailEditText = null;
			target.mRegisterPasswordEditText = null;
			target.mRegisterPasswordAgainEditText = null;
			target.mRegisterDoRegisterButton = null;
			target.mRegisterConfirmProtocolCheckBox = null;
			target.mRegisterRetrievePassword = null;
			target.mRegisterProtocolContainer = null;

			((TextView) emailView).removeTextChangedListener(emailTextWatcher);
			emailTextWatcher = null;
			emailView = null;
			((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
			passwordTextWatcher = null;
			passwordView = null;
			((TextView) passwordAgainView).removeTextChangedListener(passwordAgainTextWatcher);
			passwordAgainTextWatcher = null;
			passwordAgainView = null;
			// Passing null replaces the click listener, so the button stops holding the anonymous
			// listener that captures target.
			registerButtonView.setOnClickListener(null);
			registerButtonView = null;
			((CompoundButton) protocolView).setOnCheckedChangeListener(null);
			protocolView = null;
			retrievePasswordView.setOnClickListener(null);
			retrievePasswordView = null;
			agreementView.setOnClickListener(null);
			agreementView = null;

			// This is cleared last, so the null check above only trips once every listener is
			// detached.
			this.target = null;
		}
	}
}
