package com.mivenix.newyan.app.account.activity;

/**
 * About page of the Lp app: the same page.
 */
public class LAboutActivity extends AboutActivity {
}
