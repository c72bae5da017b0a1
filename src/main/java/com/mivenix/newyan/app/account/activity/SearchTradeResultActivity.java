/*
 * Shows trade search results by hosting a TradeFragment that is created with the search name taken
 * from the launching intent. The search button is made visible, and tapping it reopens
 * SearchTradeActivity and closes this screen.
 */
package com.mivenix.newyan.app.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivenix.newyan.R;
import com.mivenix.newyan.app.account.fragment.TradeFragment;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.tools.SimplifyFactory;

public class SearchTradeResultActivity extends BaseNoMainActivity {
    @BindView(R.id.search)
    ImageButton mIB_Search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_trade_result);
        ButterKnife.bind(this);
        // This runs before the saved-state check, so the button is shown on every create,
        // including recreation.
        mIB_Search.setVisibility(View.VISIBLE);
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // SimplifyFactory.getIntentData's result is cast to String, so the launching intent must
        // supply the search name as a string.
        String searchname = (String) SimplifyFactory.getIntentData(this);
        TradeFragment fragment = TradeFragment.getInstance(TradeFragment.DEFALUTALL, searchname);
        // Added only on first create; after recreation with saved state the restored fragment is
        // reused.
        ft.add(R.id.fl_searchresult, fragment);
        ft.commit();

    }

    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(R.string.title_searchresult);
    }

    @OnClick(R.id.search)
    public void onSearchTrade() {
        Intent intent=new Intent(this,SearchTradeActivity.class);
        startActivity(intent);
        // Finishing here replaces this result screen with the search screen instead of stacking a
        // new search on top.
        finish();
    }
}
