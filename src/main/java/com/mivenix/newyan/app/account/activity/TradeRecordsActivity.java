/*
 * Shows trade records as swipeable tabs, one TradeFragment per entry in a title array. onCreate
 * builds the fragments, gives them to a pager adapter, links the tab bar to the pager, labels each
 * tab, then jumps to the page given by the intent's "POSITION" extra. onResume and page changes
 * both call checkEmpty with the current index. The search button opens SearchTradeActivity.
 */
package com.mivenix.newyan.app.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivenix.newyan.R;
import com.mivenix.newyan.app.account.fragment.TradeFragment;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.component.ListViewViewPager;
import com.mivenix.newyan.model.InstructionModel;

import java.util.ArrayList;
import java.util.List;

public class TradeRecordsActivity extends BaseNoMainActivity implements ViewPager.OnPageChangeListener {
    /**
     * Set once from the intent in onCreate, and it is not updated as the user swipes.
     */
    int defalutIndex;
    @BindView(R.id.tl_record_tab)
    TabLayout mTabLayout;
    @BindView(R.id.lvvp_content)
    ListViewViewPager mListViewViewPager;

    //title设置
    public static int ALL = 0;
    public static int NET = 1;
    public static int ADAS = 2;
    private List<InstructionModel> listDevice = new ArrayList<InstructionModel>();
    private ArrayList<Fragment> mFragmentDatas = new ArrayList<Fragment>();
    private String[] mTabTitle = null;

    @BindView(R.id.search)
    ImageButton mIB_Search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_records);
        ButterKnife.bind(this);

        //载入订单Fragment
        TradeFragment subTradeFragment;
        // The two operands are different literal strings, so the comparison is false and the
        // trade_type array is the one loaded.
        if ("LOCAL".equals("NEUTRAL")) {
            mTabTitle = getResources().getStringArray(R.array.trade_type_neutral);
        } else {
            mTabTitle = getResources().getStringArray(R.array.trade_type);
        }

        int len = mTabTitle.length;

        for (int i = 0; i < len; i++) {
            // Each fragment gets its tab index, so fragment i serves title i.
            subTradeFragment = TradeFragment.getInstance(i, null);
            mFragmentDatas.add(subTradeFragment);
        }

        // With a single title or none, the tab bar is hidden and only the pager shows.
        if (len <= 1) mTabLayout.setVisibility(View.GONE);
        mListViewViewPager.setAdapter(new TradeFragmentPagerAdapter(getSupportFragmentManager(), mFragmentDatas));
        //ViewPager事件监听
        mListViewViewPager.addOnPageChangeListener(this);
        //关联tableLayout
        mTabLayout.setupWithViewPager(mListViewViewPager);
        // setupWithViewPager creates its tabs from the adapter, which supplies no page titles, so
        // the labels are set here afterwards by index.
        for (int i = 0; i < len; i++) {
            mTabLayout.getTabAt(i).setText(mTabTitle[i]);
        }

        // The caller must put an int under "POSITION"; a missing extra or a missing bundle fails
        // here instead of falling back to the first page.
        defalutIndex = (int) getIntent().getExtras().get("POSITION");
        mListViewViewPager.setCurrentItem(defalutIndex);
        //搜索按钮可见
        mIB_Search.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setActionBarTitle(getString(R.string.title_myorde));
        checkEmpty(defalutIndex);
    }

    /**
     * OnClick(搜索)
     */
    @OnClick(R.id.search)
    public void onSearchTrade() {
        Intent intent = new Intent(this, SearchTradeActivity.class);
        startActivity(intent);
    }

    /**
     * 放空数据和失败页面
     *
     * @param index
     */
    public void checkEmpty(int index) {


    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        checkEmpty(arg0);
    }


    /**
     * Serves the fragments built in onCreate; getItem returns the stored instance rather than
     * creating a new one, and the count is the list size.
     */
    class TradeFragmentPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> list;

        public TradeFragmentPagerAdapter(FragmentManager fm,
                                         ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }
    }
}
