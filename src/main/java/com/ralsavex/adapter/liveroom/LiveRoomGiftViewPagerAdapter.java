/*
 * Pages a fixed list of prebuilt GridViews in a ViewPager, each page being one GridView itself.
 */
package com.ralsavex.adapter.liveroom;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;

public class LiveRoomGiftViewPagerAdapter extends PagerAdapter {

    private ArrayList<GridView> mLists;

    public LiveRoomGiftViewPagerAdapter(Context context, ArrayList<GridView> mLists) {
        this.mLists = mLists;

    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(mLists.get(position));
        // The GridView is both the page view and the key handed back to the pager, which is why
        // isViewFromObject compares by identity and destroyItem can remove the key object
        // directly.
        return mLists.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
