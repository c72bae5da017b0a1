/*
 * Splash screen that plays a two-second fade-and-grow animation of the logo, then picks where to
 * go. If the stored account or password is empty, it opens the login page. Otherwise it logs in
 * automatically through AccountUtil.loginIn, with this activity as listener. onLoginResult then
 * opens the device page on success, or removes the stored credentials and opens the login page on
 * failure. Every path finishes this activity.
 */
package com.mivenix.newyan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.welteza.model.AccountResult;
import com.welteza.util.AccountUtil;
import com.mivenix.newyan.R;

/**欢迎页面*/
public class NewyanLodingActivity extends NewyanBaseActivity implements
		AccountUtil.LoginListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		ImageView startView = (ImageView) findViewById(R.id.loding);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		// Grows from 10% to full size around the view's own centre (pivot 0.5 on both axes).
		Animation scaleAnimation = new ScaleAnimation(0.10f, 1.0f,0.10f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// Passing true makes the children share the set's interpolator, so the one set below
		// drives both the fade and the scale.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(alphaAnimation);
		set.addAnimation(scaleAnimation);
		set.setDuration(2000);// 设置动画的过渡时间，单位毫秒
		set.setInterpolator(new AnticipateOvershootInterpolator());
		startView.setAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Auto-login is tried only when both the account and the password are non-empty.
				if (TextUtils.isEmpty(AccountUtil
						.getAccount(NewyanLodingActivity.this))||TextUtils.isEmpty(AccountUtil
								.getPwdAccount(NewyanLodingActivity.this))) {
					toLogin();
				} else {
					AccountUtil.loginIn(NewyanLodingActivity.this,
							NewyanLodingActivity.this);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}
	/**跳转到登录页*/
	public void toLogin() {
		Intent intent = new Intent(this, NewyanLoginActivity.class);
		startActivity(intent);
		// Finishing means Back from the login page does not return to the splash screen.
		finish();
	}
	@Override
	public void onLogining(String account) {
	}

	@Override
	public void onLoginResult(AccountResult result) {
		// A null result goes to login without a toast and without clearing anything.
		if (result == null) {
			toLogin();
		} else {
			// A net state of -1 or a false flag counts as failure; the server message is shown and
			// the entries under both keys are removed before going to login.
			if (result.getNetState() == -1 || !result.isFlag()) {
				setToast(result.getMessage());
				AccountUtil.remove(this, "key_account");
				AccountUtil.remove(this, "pwd_account");
				toLogin();
			} else {
				Intent intent = new Intent();
				intent.setClass(this, NewyanDeviceActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
}
