/*
 * Shows one of three manuals in an embedded WebView and switches between them with three buttons.
 * Each choice builds the manual URL from a document type and a language code, then moves it onto
 * the server with Url.toServer. The back key first steps back through the page history before
 * leaving the screen.
 */
package com.mivenix.newyan.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivenix.newyan.R;
import com.welteza.model.ResultCode;
import com.brarolia.gts.util.Url;

import java.util.Locale;

/**
 * 帮助: the operation manual, the installation manual and the warranty voucher, shown from the
 * server's manual pages (Chinese or English after the phone's language). Opens on the operation
 * manual.
 */
public class NewyanHelpActivity extends NewyanBaseActivity implements View.OnClickListener {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newyan_help);
        setActionBarLayout("帮助", true, null);
        findViewById(R.id.help_operation).setOnClickListener(this);
        findViewById(R.id.help_install).setOnClickListener(this);
        findViewById(R.id.help_anvoucher).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.help_web);
        // Links stay inside this screen.
        webView.setWebViewClient(new WebViewClient());
        // The operation manual is loaded on open, so the view is never blank.
        show(ResultCode.OPERATION_ID);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help_operation:
                show(ResultCode.OPERATION_ID);
                break;
            case R.id.help_install:
                show(ResultCode.INSTALL_ID);
                break;
            case R.id.help_anvoucher:
                show(ResultCode.ANVOUCHER_ID);
                break;
        }
    }

    private void show(int documentType) {
        // Only the language code is checked, so zh_CN and zh_TW both get "cn" and every other
        // language gets "en".
        String language = "zh".equals(Locale.getDefault().getLanguage()) ? "cn" : "en";
        webView.loadUrl(Url.toServer(ResultCode.getDouncmentUrl(documentType, language)));
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when the WebView has no earlier page left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
