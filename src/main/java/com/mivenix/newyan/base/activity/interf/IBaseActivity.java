/*
 * Contract for the app's base screens: toasts from text or a string resource id, hooks for setting
 * up views, listeners and intent data, a back action, result handling, and access to the Activity
 * and its content view.
 */
package com.mivenix.newyan.base.activity.interf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public interface IBaseActivity {
	
	void showToastLong(String mss);
	
	void showToastShort(String mss);
	
	void showToastLong(int msgRid);
	
	void showToastShort(int msgRid);
	
	void initViewVisable();
	
	void initView();
	
	void initViewDataOrListener();
	
	void goBack();
	
	void initIntentData();
	
	void activityResultSussce(Intent data, int resqustCode);
	
	Activity getContext();
	
	int getContentViewRid();
	
	View getContentView();
}
