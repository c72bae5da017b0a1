/*
 * Shows the service agreement from a bundled asset page in a WebView with JavaScript turned off,
 * uses a drawable resource id as the back icon, and wires a button that scrolls the page back to
 * the top.
 */
package com.mivenix.newyan.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.mivenix.newyan.R;

/**
 * 用户服务权限协议
 */
public class NewyanAgreementActivity extends NewyanBaseActivity {

	private WebView web;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.agreement);
		setActionBarLayout("“纽眼”服务协议", R.drawable.return_sel, null);

		web = (WebView) findViewById(R.id.web);
		web.getSettings().setJavaScriptEnabled(false);
		String path = "file:///android_asset/agreement.html";
		web.loadUrl(path);

		findViewById(R.id.agree_btn_top).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				web.scrollTo(0, 0);
			}
		});
	}

}
