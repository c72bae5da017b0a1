/*
 * Splash screen that fades its layout in over two seconds and then decides where to go. With a
 * network and both saved credentials present, it repeats the login on a worker thread and opens
 * MainActivity with them on success. No network, missing credentials, a false flag or any
 * exception all lead to LoginActivity. Every branch finishes this activity, so it never stays on
 * the back stack.
 */
package com.brarolia.gts.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.jpush.android.api.JPushInterface;

import com.mivenix.newyan.R;
import com.brarolia.gts.dto.BaseDto;
import com.brarolia.gts.service.AccountService;
import com.brarolia.gts.util.JpushUtil;
import com.brarolia.gts.util.Utils;

/**
 * 程序启动动画页面 splash
 */
public class StartActivity extends BaseActivity {
	private Intent intent;
	private Context context;
	private SharedPreferences sp;
	private String account_id;
	private String password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		context=this;
		sp=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		super.onCreate(savedInstanceState);
		View startView = View.inflate(this, R.layout.splash, null);
		setContentView(startView);
		// 设置进入动画
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(2000);
		startView.setAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				redirectto();//动画结束时执行跳转主页操作
			}
		});
	}
	/**
	 * 跳转至登录界面或者直接跳转到主页
	 */
	private void redirectto(){
		// These are the keys LoginActivity saves after a successful login; both default to an
		// empty string.
		account_id=sp.getString("USER_NAME", "");
		password=sp.getString("PASSWORD", "");
		// Without a network the login is not tried at all, even when credentials are saved.
		Boolean bl=Utils.isNetworkConnected(context);
		if (bl) {
			if (!JpushUtil.isEmpty(account_id)&&!JpushUtil.isEmpty(password)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// startActivity, finish and toLogin are called here on the worker thread,
						// not on the main thread.
						try {
							BaseDto baseDto=AccountService.login(account_id, password);
							if (baseDto.isFlag()) {
								intent = new Intent();
								intent.setClass(StartActivity.this, MainActivity.class);
								intent.putExtra("accountId", account_id);
								intent.putExtra("password", password);
								startActivity(intent);
								StartActivity.this.finish();
							} else {
								toLogin();
							}
						} catch (Exception e) {
							toLogin();
						}
					}
				}).start();
			}else {
				toLogin();
			}
		}else {
			toLogin();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// JPushInterface.onPause and onResume are called in pairs with this activity's own
		// lifecycle.
		JPushInterface.onPause(context);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(context);
	}
	//转跳到登录的界面
	public void toLogin(){
		// Uses a new local intent rather than the intent field.
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
}
