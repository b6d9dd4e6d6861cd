/*
 * Supplies the live room's three tabbed pages, chat, viewers and more, to a ViewPager, handing
 * back the given fragments in order with fixed titles.
 */
package com.ralsavex.adapter.liveroom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class LiveRoomAdapter extends FragmentStatePagerAdapter {

    private String[] titles = new String[]{"聊天", "观众", "更多"};
    private ArrayList<Fragment> fragmentList;
    private Context context;

    public LiveRoomAdapter(FragmentManager fm, Context context, ArrayList<Fragment> fragmentList) {
        super(fm);
        this.context = context;
        this.fragmentList = fragmentList;
    }

    @Override
    public int getCount() {
        // The count is fixed at the three titles, so fragmentList must hold at least three
        // fragments, in title order.
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
