/*
 * Declares a screen that adds nothing to BaseActivity, so it behaves exactly like BaseActivity.
 */
package com.brarolia.gts.activity;

public class SignUpActivity extends BaseActivity{
}
