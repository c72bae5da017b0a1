/*
 * Full-screen pager over a list of photos and videos. onCreate copies the MediaModel entries out
 * of the DATA extra, keeps POSITION only when it fits that list, and gives each entry its own
 * PhotoItemFragment page. The page listener updates the title's index on every page change.
 */
package com.mivenix.newyan.app.media.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.model.MediaModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the photos and videos in DATA (a list of MediaModel) starting at POSITION; the
 * title shows the page, e.g. 3/12.
 */
public class PhotoViewActivity extends BaseNoMainActivity implements ViewPager.OnPageChangeListener {

    private final List<MediaModel> mDatas = new ArrayList<>();
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        Object data = getIntent().getSerializableExtra("DATA");
        // An extra that is not a List, and elements that are not MediaModel, are skipped without
        // notice. A missing extra leaves an empty pager.
        if (data instanceof List) {
            for (Object o : (List<?>) data) {
                if (o instanceof MediaModel) {
                    mDatas.add((MediaModel) o);
                }
            }
        }
        int position = getIntent().getIntExtra("POSITION", 0);
        // A start position outside the list falls back to the first page, so POSITION 12 with 12
        // items becomes 0. With an empty list the position stays 0.
        if (position < 0 || position >= mDatas.size()) {
            position = 0;
        }
        mViewPager = (ViewPager) findViewById(R.id.vp_photo);
        // FragmentStatePagerAdapter destroys page fragments that go off screen and keeps only
        // their saved state, so a long list does not hold every page in memory.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return PhotoItemFragment.newInstance(mDatas.get(i));
            }

            @Override
            public int getCount() {
                return mDatas.size();
            }
        });
        mViewPager.addOnPageChangeListener(this);
        // false jumps straight to the start page without the scroll animation.
        mViewPager.setCurrentItem(position, false);
        // onPageSelected does not fire when the page is already current, as for position 0, so the
        // first title is set here directly.
        showIndex(position);
    }

    private void showIndex(int position) {
        if (!mDatas.isEmpty()) {
            // Shows a one-based index, so page index 2 of 12 reads 3/12. With an empty list the
            // title is left unchanged.
            setActionBarTitle(getString(R.string.ds_photo_index, position + 1, mDatas.size()));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        showIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
