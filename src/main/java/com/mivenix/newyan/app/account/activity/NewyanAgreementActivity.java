/*
 * Shows the service agreement in a WebView with JavaScript disabled, under a matching title, and
 * scrolls the page back to the top when agree_btn_top is tapped.
 */
package com.mivenix.newyan.app.account.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;

public class NewyanAgreementActivity extends BaseNoMainActivity {
	
	/**
	 * Kept as a field so that the click handler below can scroll it.
	 */
	private WebView web;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement);
        
        TextView title = (TextView)findViewById(R.id.title);
        web = (WebView)findViewById(R.id.web);	
        // JavaScript stays off for whichever page is loaded, so scripts in the agreement page do
        // not run.
        web.getSettings().setJavaScriptEnabled(false);
		
        if ("LOCAL".equals("NEUTRAL")) {
        	title.setText(getString(R.string.rigster_neutral_serveprotol));
            String url = "http://device.vendor.example:8080/srm/static/html/service_agreement_ofc.html";
            web.loadUrl(url);
        } else {
        	title.setText(getString(R.string.rigster_serveprotol));

			String url = "file:///android_asset/agreement.html";
	        web.loadUrl(url);
        }
        
        findViewById(R.id.agree_btn_top).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Scrolls the WebView back to its top-left origin without reloading the page.
				web.scrollTo(0, 0);
			}
		});
    }

}
