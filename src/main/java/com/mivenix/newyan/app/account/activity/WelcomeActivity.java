package com.mivenix.newyan.app.account.activity;

import android.app.Activity;
import android.os.Bundle;

import com.mivenix.newyan.app.NewMainActivity;
import com.mivenix.newyan.util.AccountUtil;

/**
 * welcome
 */
public class WelcomeActivity extends Activity {
    /**
     * No saved account: login. A saved one logs in again and opens the main screen; no answer
     * within 2 s falls back to login.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountUtil.vaildNeedLogin(this, LoginActivity.class, NewMainActivity.class);
    }
}
