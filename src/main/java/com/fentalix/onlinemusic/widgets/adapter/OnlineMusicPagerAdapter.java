/*
 * Shows a fixed list of fragments as ViewPager pages, with titles taken from a parallel list at
 * the same index. After notifyDataSetChanged, mChildCount makes the next getCount() calls to
 * getItemPosition return POSITION_NONE, so the ViewPager treats those pages as changed and redraws
 * them. Example: with 3 fragments, the next 3 calls return POSITION_NONE, and later calls fall
 * back to the default.
 */
package com.fentalix.onlinemusic.widgets.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class OnlineMusicPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must line up index for index with fragmentList, since titles are read by page position.
     */
    private ArrayList<String> titleList;
    private ArrayList<Fragment> fragmentList;
    private int mChildCount = 0;

    public OnlineMusicPagerAdapter(FragmentManager fm, ArrayList<String> titleList, ArrayList<Fragment> fragmentList) {
        super(fm);
        this.titleList = titleList;
        this.fragmentList = fragmentList;
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }

    /**
     * Each call uses up one of the pending refreshes set by notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        if ( mChildCount > 0) {
            mChildCount--;
            // need to update ui.
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }
}
