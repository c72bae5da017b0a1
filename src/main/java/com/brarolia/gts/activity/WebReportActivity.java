/*
 * Shows the report page in a WebView; the address is built from the account id and password in the
 * launching intent and passed through Url.toServer. Two clients are set in turn: the first
 * finishes the activity on any navigation, and HelloWebViewClient replaces it right after loadUrl.
 * Only HelloWebViewClient handles link clicks. Back steps through the WebView history before
 * leaving.
 */
package com.brarolia.gts.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivenix.newyan.R;
import com.brarolia.gts.util.Url;

public class WebReportActivity extends BaseActivity{
	private String accountId;
	private String password;
	private WebView wv_report;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(R.layout.web_report);
		setTitleName("报表");
		settitleGone();
		wv_report=(WebView) findViewById(R.id.web_report);
		wv_report.getSettings().setJavaScriptEnabled(true);
		wv_report.getSettings().setDomStorageEnabled(true);
		wv_report.getSettings().setDatabaseEnabled(true);
		// JavaScript, DOM storage and database storage are enabled before the page loads.
		wv_report.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				WebReportActivity.this.finish();
				return true;
		   }});
		
		Intent intent=this.getIntent();
		accountId=intent.getStringExtra("accountId");
		password=intent.getStringExtra("password");
		
		String url="";
		// Both values go through Uri.encode, so characters such as & or spaces cannot split the
		// query string.
		url="http://device.vendor.example:8080/track/Code/Creport.html?id="+Uri.encode(accountId)+"&pwd="+Uri.encode(password);
		wv_report.loadUrl(Url.toServer(url));
		// Replaces the client set above, so the finish-on-any-URL behaviour never applies to
		// clicks.
		wv_report.setWebViewClient(new HelloWebViewClient());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the previous page while the WebView has history; otherwise
		// BaseActivity's handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_report.canGoBack()) {
			wv_report.goBack();// 返回前一个页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	//设置不用系统浏览器打开,直接显示在当前Webview
    private class HelloWebViewClient extends WebViewClient {
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		// Every clicked URL loads in this view, but the screen then finishes unless the URL is
    		// one of the two report pages; returning true keeps the WebView from handling the URL
    		// itself.
    		view.loadUrl(url);
    		if (!url.contains("/track/Code/report-3.html")&&!url.contains("/track/Code/report-map.html")) {
				WebReportActivity.this.finish();
			}
    		return true;
    	}
    }
}
