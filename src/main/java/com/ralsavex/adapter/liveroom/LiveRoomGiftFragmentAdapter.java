/*
 * Feeds a ViewPager one gift page per entry in data_list, taking each page's fragment from
 * fragmentList at the same index and its tab title from that entry's title.
 */
package com.ralsavex.adapter.liveroom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ralsavex.entity.LiveRoomGiftJsonEntity;

import java.util.ArrayList;

public class LiveRoomGiftFragmentAdapter extends FragmentStatePagerAdapter {
    private ArrayList<LiveRoomGiftJsonEntity.Data> data_list;
    private ArrayList<Fragment> fragmentList;
    private Context context;

    public LiveRoomGiftFragmentAdapter(FragmentManager fm, Context context, ArrayList<Fragment> fragmentList, ArrayList<LiveRoomGiftJsonEntity.Data> data_list) {
        super(fm);
        this.context = context;
        this.fragmentList = fragmentList;
        this.data_list = data_list;
    }

    @Override
    public int getCount() {
        // The count comes from data_list, so fragmentList needs a fragment for every index below
        // data_list.size().
        return data_list.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return data_list.get(position).title;
    }
}
