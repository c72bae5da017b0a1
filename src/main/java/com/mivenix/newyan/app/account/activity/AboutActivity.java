/*
 * Shows the installed version name inside a formatted string resource.
 */
package com.mivenix.newyan.app.account.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.tools.TelephonyFactory;

/**
 * About: the app's logo, name and installed version.
 */
public class AboutActivity extends BaseNoMainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setActionBarTitle(R.string.title_about);
        TextView version = (TextView) findViewById(R.id.about_version);
        version.setText(String.format(getString(R.string.about_version_text), TelephonyFactory.getAppVersionName(this)));
    }
}
