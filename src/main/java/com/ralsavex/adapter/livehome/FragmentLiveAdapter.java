package com.ralsavex.adapter.livehome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the live home: one channel fragment per tab, in the order of the list, which is held,
 * not copied.
 */
public class FragmentLiveAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public FragmentLiveAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count is read from the held list each time; after changing it, the pager has to be
        // told through notifyDataSetChanged.
        return fragments.size();
    }
}
