package com.mivenix.newyan.app.account.activity;

import android.app.Activity;

/**
 * welcome
 */
public class WelcomeActivity extends Activity {
}
