/*
 * Shows a page bundled in the app's assets inside a WebView with JavaScript turned off. It also
 * offers a helper that reads any asset file as text.
 */
package com.brarolia.gts.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.mivenix.newyan.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AgreementActivity extends BaseActivity{

	private WebView web;
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 addView(R.layout.agreement);
		 web=(WebView) findViewById(R.id.web);  
		 web.getSettings().setJavaScriptEnabled(false);  
		 String url="file:///android_asset/agreement.html";
		 web.loadUrl(url);
	 }
	 /**
	  * Reads the asset line by line and adds a newline after each line, so non-empty text always
	  * ends with one. On any read error it returns whatever was read so far, which may be an empty
	  * string.
	  */
	 public String getFromAssets(String fileName) {
			StringBuffer sb = new StringBuffer();
			BufferedReader bre = null;  
			try {
				bre = new BufferedReader(new InputStreamReader(getResources()
						.getAssets().open(fileName)));
				String result = "";
				while ((result = bre.readLine()) != null) {
					sb.append(result + "\n");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bre != null) {
				try {
					bre.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return sb.toString();
		}
	}
