/*
 * Shows the about screen with a titled bar and fills the version field with the installed
 * package's versionName; if the lookup throws NameNotFoundException, the field keeps its layout
 * text and the trace is printed.
 */
package com.mivenix.newyan.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.mivenix.newyan.R;

public class NewyanAboutActivity extends NewyanBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newyan_about);
		setActionBarLayout("关于", true, null);
		PackageManager pm = getApplicationContext().getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(getPackageName(), 0);
			TextView version = (TextView) findViewById(R.id.about_version);
			version.setText(packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
