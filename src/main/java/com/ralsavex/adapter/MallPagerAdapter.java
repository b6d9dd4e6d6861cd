package com.ralsavex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabbed fragment pages with parallel titles: title i labels page i. Used by the mall and the
 * contribution dialog; the lists are held, not copied.
 */
public class MallPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    /**
     * Starts with no pages; setData fills them in later.
     */
    public MallPagerAdapter(FragmentManager fm) {
        // Two separate empty lists, so getCount is 0 and no title is asked for until setData.
        this(fm, new ArrayList<Fragment>(), new ArrayList<String>());
    }

    public MallPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    public void setData(List<Fragment> fragments, List<String> titles) {
        this.fragments = fragments;
        this.titles = titles;
        // Page count and titles follow the new lists from here on.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be at least as long as fragments; a missing title throws
        // IndexOutOfBoundsException for that page.
        return titles.get(position);
    }
}
