/*
 * Pages through image paths, one ImageFragment per path, built from the position and the path at
 * that index. Returning POSITION_NONE makes each notifyDataSetChanged discard and rebuild every
 * page, so changes to the shared imagePathList show up; getCount follows the list size.
 */
package com.mivenix.newyan.app.device.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.mivenix.newyan.app.device.fragment.ImageFragment;

import java.util.ArrayList;

public class FragmentStateAdapter extends FragmentStatePagerAdapter {

    ArrayList<String> imagePathList;

    public FragmentStateAdapter(FragmentManager fm, ArrayList<String> imagePathList) {
        super(fm);
        this.imagePathList = imagePathList;
    }

    @Override
    public Fragment getItem(int position) {
        Log.e("hello", "position" + position);
        Log.e("hello", "size" + imagePathList.size());

        return ImageFragment.newInstance(position, imagePathList.get(position));
    }

    @Override
    public int getCount() {
        return imagePathList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
