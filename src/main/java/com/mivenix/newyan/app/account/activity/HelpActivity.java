/*
 * Shows the help_faq string array as a single text in tv_help, with a blank line between each
 * entry and the next.
 */
package com.mivenix.newyan.app.account.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;

/**
 * Common problems: the questions and answers of the help_faq array, one pair after another.
 */
public class HelpActivity extends BaseNoMainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setActionBarTitle(R.string.faq_string);
        // With the entries Q1, A1 and Q2, the text reads Q1, a blank line, A1, a blank line, Q2.
        String[] faq = getResources().getStringArray(R.array.help_faq);
        ((TextView) findViewById(R.id.tv_help)).setText(TextUtils.join("\n\n", faq));
    }
}
