/*
 * Keeps an indicator row of dot views in step with a ViewPager. On each page selection every child
 * is deselected and then the child at the page's index is selected.
 */
package com.ralsavex.adapter;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.widget.LinearLayout;

/**
 * 设置标签位图
 */
public class PageChange implements OnPageChangeListener {
	private LinearLayout mDotsLayout;
	public PageChange(LinearLayout layout) {
		mDotsLayout = layout;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Every dot is cleared first, so exactly one stays selected. The layout needs a child for
		// every page index.
		for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
			mDotsLayout.getChildAt(i).setSelected(false);
		}
		mDotsLayout.getChildAt(position).setSelected(true);
	}

}
