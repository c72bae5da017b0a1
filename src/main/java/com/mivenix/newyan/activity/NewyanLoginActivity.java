/*
 * Login screen. onCreate binds the views, fills in the stored account and schedules two entrance
 * animations: the form slides up after 300 ms, and the logo shrinks and moves up after 500 ms.
 * TextChange watchers keep a non-empty flag for each field in ishasLength, show each field's icon
 * and enable the login button only when both flags are true. A login tap checks the network and
 * the trimmed inputs, shows a LoadingDialog, stores the credentials and calls AccountUtil.loginIn.
 * onLoginResult closes the dialog and either opens the device page or removes the stored
 * credentials.
 */
package com.mivenix.newyan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welteza.model.AccountResult;
import com.welteza.util.AccountUtil;
import com.mivenix.newyan.R;
import com.mivenix.newyan.fragment.LoadingDialog;
import com.mivenix.newyan.util.DisplayUtil;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.brarolia.gts.util.StringUtil;
import com.brarolia.gts.util.Utils;

public class NewyanLoginActivity extends NewyanBaseActivity implements
		View.OnClickListener, AccountUtil.LoginListener {
	/**
	 * register and forget serve both as the "type" extra and as the request code for
	 * NewyanRegisterActivity.
	 */
	public static final int register = 1;
	public static final int forget = 2;
	private LoadingDialog dialog;
	private EditText name_et;
	private LinearLayout loginShow;
	private EditText password_et;
	private String name;
	private String password;
	private Button login_btn;
	private ImageView loginLogo;
	/**
	 * Index 0 holds the account flag and index 1 the password flag, both written by TextChange.
	 */
	public boolean[] ishasLength;

	private AnimatorSet mAnimatorSet;
	/**
	 * Stays 0 until the logo's starting Y is recorded, so the recording happens only once.
	 */
	private float mLogoY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
		setonClickLinstener();
		// The watchers are already attached, so clearing both fields sets both flags false, hides
		// both icons and disables the login button.
		name_et.setText("");
		password_et.setText("");

		if (!TextUtils.isEmpty(AccountUtil.getAccount(this))) {
			name_et.setText(AccountUtil.getAccount(this));
			// Puts the cursor after the filled-in account.
			name_et.setSelection(name_et.getText().length());
		}

		// The delay gives the logo time to be laid out, so its width and Y are real. The pivot at
		// top centre makes it shrink toward its top edge.
		loginLogo.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mLogoY == 0) {
					ViewHelper.setPivotY(loginLogo, 0);
					ViewHelper.setPivotX(loginLogo, loginLogo.getWidth() / 2f);
					mLogoY = ViewHelper.getY(loginLogo);
				}
				playLogoInAnim();
			}
		}, 500);
		loginShow.postDelayed(new Runnable() {
			@Override
			public void run() {
				ViewHelper.setPivotY(loginShow, 0);
				ViewHelper.setPivotX(loginShow, loginShow.getWidth() / 2f);
				playInAnim();
			}
		}, 300);
	}

	public void init() {
		name_et = (EditText) findViewById(R.id.login_et_name);
		loginShow = (LinearLayout) findViewById(R.id.login_show);
		loginLogo = (ImageView) findViewById(R.id.login_img_photo);
		password_et = (EditText) findViewById(R.id.login_et_password);
		login_btn = (Button) findViewById(R.id.login_btn_login);
		// Both flags start false, so login stays disabled until both fields hold text.
		ishasLength = new boolean[2];
	}

	/**
	 * Scale from 1 to 0.6 on both axes and a move from the recorded Y to 50 dp all start together
	 * and run for 1000 ms. A set that is still running is cancelled first.
	 */
	private void playLogoInAnim() {
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(loginLogo, "scaleX",
				1, 0.6f);
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(loginLogo, "scaleY",
				1, 0.6f);
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(loginLogo, "y", mLogoY,
				DisplayUtil.dip2px(this, 50));
		if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
			mAnimatorSet.cancel();
			mAnimatorSet = null;
		}
		mAnimatorSet = new AnimatorSet();
		mAnimatorSet.play(anim1).with(anim2);
		// Tying anim2 to anim3 after anim1 was tied to anim2 puts all three animators on the same
		// start.
		mAnimatorSet.play(anim2).with(anim3);
		mAnimatorSet.setDuration(1000);
		mAnimatorSet.start();
	}

	/**
	 * Makes the form visible, then slides it from the screen height up to 180 dp over 1500 ms. The
	 * local set hides the field, so playLogoInAnim never cancels this one.
	 */
	public void playInAnim() {
		loginShow.setVisibility(View.VISIBLE);
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(loginShow, "y",
				DisplayUtil.getDisplayheightPixels(this),
				DisplayUtil.dip2px(this, 180));
		AnimatorSet mAnimatorSet = new AnimatorSet();
		mAnimatorSet.play(anim3);
		mAnimatorSet.setDuration(1500);
		mAnimatorSet.start();
	}

	public void setonClickLinstener() {
		login_btn.setOnClickListener(this);
		findViewById(R.id.login_tv_forget).setOnClickListener(this);
		findViewById(R.id.login_tv_register).setOnClickListener(this);
		findViewById(R.id.login_img_cancle).setOnClickListener(this);
		// Holding the icon shows the password in plain text; lifting or cancelling masks it again.
		// Returning false leaves the touch for other handlers.
		findViewById(R.id.login_img_show).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							password_et
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							password_et
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
							break;
						default:
							break;
						}
						// The cursor is moved back to the end after the transformation method
						// changes.
						password_et.setSelection(password_et.getText()
								.length());
						return false;
					}
				});

		// The clear icon is tied to flag 0 and the show icon to flag 1.
		name_et.addTextChangedListener(new TextChange(findViewById(R.id.login_img_cancle), 0));
		password_et.addTextChangedListener(new TextChange(findViewById(R.id.login_img_show), 1));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_img_cancle:
			name_et.setText("");
			break;
		case R.id.login_btn_login:
			// Without a network, or with an empty field, the tap only shows a toast. Trimming
			// means a value of only spaces counts as empty.
			if (!Utils.isNetworkConnected(this)) {
				setToast("网络不可用，请检查网络连接");
				break;
			}
			name = name_et.getText().toString().trim();
			password = password_et.getText().toString().trim();
			if (StringUtil.isEmpty(name) || StringUtil.isEmpty(password)) {
				setToast("账号和密码不能为空");
				break;
			}
			if (dialog == null) {
				dialog = new LoadingDialog();
			}
			// executePendingTransactions makes the dialog count as added at once, so a quick
			// second tap does not show it twice.
			if (!dialog.isAdded()) {
				dialog.show(getSupportFragmentManager(), "ok");
				getSupportFragmentManager().executePendingTransactions();
			}
			// The credentials are stored before the request; onLoginResult removes the entries
			// under both keys if the login fails.
			AccountUtil.setAccount(this, name);
			AccountUtil.setPwdAccount(this, password);
			AccountUtil.loginIn(this, this);
			break;
		case R.id.login_tv_register:
			startActivityForResult(new Intent(this,
					NewyanRegisterActivity.class).putExtra("type", register),
					register);
			break;
		case R.id.login_tv_forget:
			startActivityForResult(new Intent(this,
					NewyanRegisterActivity.class).putExtra("type", forget),
					forget);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a register result with code 1 fills the fields. Setting them fires the watchers,
		// which can enable the login button.
		if (resultCode == 1 && requestCode == register) {
			name_et.setText(data.getStringExtra("name"));
			password_et.setText(data.getStringExtra("pwd"));
		}
	}

	@Override
	public void onLogining(String account) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onLoginResult(AccountResult result) {
		// The dialog always exists here, because the login click creates it before calling
		// loginIn. A null result only closes the dialog and stays on this page.
		dialog.dismiss();
		if (result != null) {
			if (result.getNetState() == -1 || !result.isFlag()) {
				setToast(result.getMessage());
				AccountUtil.remove(this, "key_account");
				AccountUtil.remove(this, "pwd_account");
			} else {
				Intent intent = new Intent();
				intent.setClass(this, NewyanDeviceActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Watches one field; position picks its flag in ishasLength and img is the icon shown while
	 * the field has text.
	 */
	class TextChange implements TextWatcher {
		private View img;
		private int position;
		private String first = "";

		public TextChange(View text, int position) {
			this.img = text;
			this.position = position;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Saves the text before each edit so onTextChanged can undo it.
			first = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// In the password field, an edit that adds Chinese text is undone. Example: typing a
			// Chinese character after "abc" puts back "abc" with the cursor at 3. The setText call
			// runs this watcher again for "abc", and that nested call updates the flags.
			if (position == 1) {
				String chager = s.toString();
				if (StringUtil.isContainChinese(chager)
						&& !first.equals(chager)) {
					int length = first.length();
					password_et.setText(first);
					password_et.setSelection(length);
					return;
				}

			}
			if (s.length() > 0) {
				img.setVisibility(View.VISIBLE);
				ishasLength[position] = true;
			} else {
				// INVISIBLE keeps the icon's space in the layout, so the field does not shift.
				img.setVisibility(View.INVISIBLE);
				ishasLength[position] = false;
			}
			// The button is enabled only while both fields are non-empty.
			if (ishasLength[0] && ishasLength[1]) {
				login_btn.setEnabled(true);
			} else {
				login_btn.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}
}
