/*
 * Serves a fixed list of prebuilt views as ViewPager pages. Each page view is added on
 * instantiation, removed on destroy, and used as its own key.
 */
package com.ralsavex.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class IndicatorPagerAdapter extends PagerAdapter{

	
	private ArrayList<View> views;
	
	public  IndicatorPagerAdapter(ArrayList<View> views){
		
		this.views = views;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		
		((ViewPager)container).removeView(views.get(position));
	}

	@Override
	public int getCount() {
		
		// A null list yields zero pages rather than an exception.
		return views != null ? views.size():0;
	}

	/**
	 * The page view is added at index 0 of the container, and the same view object is returned as
	 * the page key.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		
		((ViewPager)container).addView(views.get(position),0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		
		// Identity comparison works because instantiateItem returns the view itself.
		return view == object;
	}


}
