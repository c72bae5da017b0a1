/*
 * Takes a search text from the button, from the keyboard's search action or from a tap on a
 * history row, and sends every route through search. search trims the text, refuses it when empty,
 * saves it with CacheOptFactory and opens the result screen. It then finishes, so back skips the
 * search page.
 */
package com.mivenix.newyan.app.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Trade search: a search text, or one of the last five searches, opens SearchTradeResultActivity
 * (the text in "DATA"). The search is kept in the history.
 */
public class SearchTradeActivity extends BaseNoMainActivity implements View.OnClickListener {
    EditText mEtSearch;
    ListView mLvHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_trade);
        setActionBarTitle(R.string.title_searchtrade);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mLvHistory = (ListView) findViewById(R.id.lv_history);
        findViewById(R.id.btn_search).setOnClickListener(this);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(mEtSearch.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // A null history reads as an empty list, which also hides the history title.
        String[] keys = CacheOptFactory.getSearchKey(this);
        // Arrays.asList wraps the cached array in a fixed-size list; here it is only read, by the
        // adapter and by the click listener.
        final List<String> history = keys == null ? new ArrayList<String>() : Arrays.asList(keys);
        findViewById(R.id.tv_history).setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
        mLvHistory.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, history));
        mLvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position maps straight into history, because the adapter shows the same list.
                search(history.get(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        search(mEtSearch.getText().toString());
    }

    private void search(String text) {
        // For example, "  shoes " becomes "shoes", while text of only spaces trims to empty and is
        // refused.
        String key = text.trim();
        if (TextUtils.isEmpty(key)) {
            showToastShort(R.string.pt_search_empty);
            return;
        }
        CacheOptFactory.saveSearchKey(this, key);
        Intent intent = new Intent(this, SearchTradeResultActivity.class);
        intent.putExtra("DATA", key);
        startActivity(intent);
        // The search page closes once the results open.
        finish();
    }
}
