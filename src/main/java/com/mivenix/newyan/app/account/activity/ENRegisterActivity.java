/*
 * Serves one screen for two flows chosen by the isregister extra: creating an account, or asking
 * for a password reset, both from an email and a password typed twice. onStart titles the screen
 * and shows either the register button with the protocol area or the retrieve-password button.
 * Either button runs buildAccount, then sends a request whose success dialog closes the screen on
 * dismiss. onDestroy unsubscribes any pending request.
 */
package com.mivenix.newyan.app.account.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quatato.newyanmodel.model.Account;
import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.component.MaterialDialogUtil;
import com.mivenix.newyan.component.tools.ListenerFactory;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.MatchsFactory;
import com.mivenix.newyan.util.AccountUtil;

public class ENRegisterActivity extends BaseNoMainActivity {
	@BindView(R.id.register_email)
	EditText mRegisterEmailEditText;

	@BindView(R.id.register_password)
	EditText mRegisterPasswordEditText;

	@BindView(R.id.register_password_again)
	EditText mRegisterPasswordAgainEditText;

	@BindView(R.id.register_do_register)
	Button mRegisterDoRegisterButton;

	@BindView(R.id.register_confirm_protocol)
	CheckBox mRegisterConfirmProtocolCheckBox;

	@BindView(R.id.register_protocol_container)
	ViewGroup mRegisterProtocolContainer;

	@BindView(R.id.register_retrieve_password)
	Button mRegisterRetrievePassword;
	/**
	 * This is read once in onCreate; true selects the register flow and false the
	 * retrieve-password flow, and it drives titles, visibility, button enabling and the success
	 * toast.
	 */
	private boolean mIsRegister;

	/**
	 * Kept so onDestroy can unsubscribe a request still running; each click replaces the previous
	 * subscriber.
	 */
	private SubscriberCallBack mRegisterSubscriber;
	private SubscriberCallBack mRetrievePasswordSubscriber;

	@OnClick(R.id.register_do_register)
	void doRegister() {
		Account account = buildAccount(); // 输入信息检查

		// buildAccount has already shown a toast when it returns null, so nothing more is done
		// here.
		if (account != null) {
			// Validation runs before this check, so an invalid email shows its error even when the
			// box is unticked.
			if (!mRegisterConfirmProtocolCheckBox.isChecked()) { // 是否同意协议
				showToastShort(R.string.toast_please_confirm_protocol);
				return;
			}
			mRegisterSubscriber = new SubscriberCallBack(this) {
				@Override
				public void onRequestSusses(Object result) {
					super.onRequestSusses(result);

					// The entered email goes back to the caller as USERNAME with RESULT_OK, set
					// before finish so the caller receives it.
					Intent intent = new Intent();
					intent.putExtra("USERNAME", account.getEmail());
					setResult(Activity.RESULT_OK, intent);
					showToastShort(mIsRegister ? R.string.pt_regist_sussce : R.string.pt_findpwd_sussce);
					MaterialDialog dialog = MaterialDialogUtil.getMaterialDialog(ENRegisterActivity.this.getContext()).title(R.string.pt_warmprompt).content(
							R.string.pt_regist_sussce_to_email).negativeText(R.string.pt_ok).onAny(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							dialog.dismiss();
						}
					}).build();
					// finish runs from the dismiss listener, so the screen closes however the
					// dialog goes away, by button or by back.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					});
					dialog.show();
				}
			};
			AccountUtil.register(mRegisterSubscriber, account); // 注册请求
		}
	}

	@OnClick(R.id.register_retrieve_password)
	void retrievePassword() {
		Account account = buildAccount();
		if (account != null) {
			// This uses the same success dialog as register, but there is no setResult call on
			// this path.
			mRetrievePasswordSubscriber = new SubscriberCallBack(this) {
				@Override
				public void onRequestSusses(Object result) {
					super.onRequestSusses(result);
					showToastShort(mIsRegister ? R.string.pt_regist_sussce : R.string.pt_findpwd_sussce);
					MaterialDialog dialog = MaterialDialogUtil.getMaterialDialog(ENRegisterActivity.this.getContext()).title(R.string.pt_warmprompt).content(
							R.string.pt_regist_sussce_to_email).negativeText(R.string.pt_ok).onAny(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							dialog.dismiss();
						}
					}).build();
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					});
					dialog.show();
				}
			};
			AccountUtil.retrievePassword(mRetrievePasswordSubscriber, account);
		}
	}

	/**
	 * 跳转关于协议界面
	 */
	@OnClick(R.id.tv_link)
	void toAgreementActivity() {
		startActivity(new Intent(this, NewyanAgreementActivity.class));
	}

	/**
	 * Fires after each edit, so the enabled state is computed from the text including the
	 * keystroke.
	 */
	@OnTextChanged(value = {R.id.register_email, R.id.register_password, R.id.register_password_again}, callback = OnTextChanged.Callback
			.AFTER_TEXT_CHANGED)
	void watchChanged() {
		updateRegisterState();
	}

	@OnCheckedChanged(R.id.register_confirm_protocol)
	void watchProtocolChecked() {
		updateRegisterState();
	}

	/**
	 * Checks run in a fixed order, only the first failure is toasted, and all must pass to get an
	 * Account; for example, password "abc12" stops at the length check (5 < 6), with 6 formatted
	 * into the message.
	 */
	private Account buildAccount() {
		String email = mRegisterEmailEditText.getText().toString();
		String password = mRegisterPasswordEditText.getText().toString();
		String passwordAgain = mRegisterPasswordAgainEditText.getText().toString();
		Account account = null;

		// isEmpty is tested first, so checkEmail is never handed an empty string.
		if (TextUtils.isEmpty(email) || !MatchsFactory.checkEmail(email)) {
			showToastShort(R.string.toast_error_invalid_email);
		} else if (TextUtils.isEmpty(password)) {
			showToastShort(R.string.toast_error_password_is_null);
		} else if (password.length() < 6) {
			showToastShort(getString(R.string.toast_error_invalid_password_length, 6));
		} else if (!MatchsFactory.isNumAndletter(password)) {
			showToastShort(R.string.toast_error_password_invalid_format);
		} else if (!password.equals(passwordAgain)) {
			showToastShort(R.string.toast_error_password_not_match);
		} else {
			account = new Account();
			account.setPassword(password);
			account.setEmail(email);
		}

		return account;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enregister);
		ButterKnife.bind(this);

		// A missing isregister key gives getBoolean's default of false, which selects the
		// retrieve-password flow.
		mIsRegister = getIntent().getExtras().getBoolean("isregister");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a still-subscribed callback is unsubscribed; nulling the field releases the
		// anonymous subscriber, which holds this activity.
		if (mRegisterSubscriber != null && !mRegisterSubscriber.isUnsubscribed()) {
			mRegisterSubscriber.unsubscribe();
		}
		mRegisterSubscriber = null;
		if (mRetrievePasswordSubscriber != null && !mRetrievePasswordSubscriber.isUnsubscribed()) {
			mRetrievePasswordSubscriber.unsubscribe();
		}
		mRetrievePasswordSubscriber = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs again on each return to the screen, so button enabling is recomputed from
		// whatever the fields hold then.
		setActionBarTitle(mIsRegister ? getString(R.string.register_title) : getString(R.string.retrieve_password_title));
		updateRegisterState();

		if (mIsRegister) {
			mRegisterDoRegisterButton.setVisibility(View.VISIBLE);
		} else {
			mRegisterProtocolContainer.setVisibility(View.INVISIBLE);
			mRegisterRetrievePassword.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * In retrieve mode the button's enabled state is left untouched. In register mode it needs
	 * both enable and a ticked box, so enable true with the box clear gives false.
	 */
	private void updateRegisterState() {
		boolean enable = ListenerFactory.isEnableByEditTextEmpty(mRegisterDoRegisterButton, mRegisterEmailEditText, mRegisterPasswordEditText,
				mRegisterPasswordAgainEditText);
		if (mIsRegister) {
			mRegisterDoRegisterButton.setEnabled(enable && mRegisterConfirmProtocolCheckBox.isChecked());
		}
	}
}
