package com.dratatia.ralsavex.ui.fragment.liveroom;

import com.dratatia.ralsavex.R;

/**
 * Keeps the dot indicator in step with the pager. The selected page's dot gets the "oned" image
 * and every other dot the unchecked image.
 */
class LiveRoomGiftDialogFragment$MyOnPageChanger
    implements android.support.v4.view.ViewPager.OnPageChangeListener
{

    final LiveRoomGiftDialogFragment fragment;

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        fragment.index = position;
        // This requires dotImageViewArray to be built with one entry per page, which loadData
        // does.
        int len = fragment.dotImageViewArray.length;
        for(int i = 0; i < len; i++)
        {
            fragment.dotImageViewArray[fragment.index].setBackgroundResource(R.drawable.oned);
            if(fragment.index != i)
                fragment.dotImageViewArray[i].setBackgroundResource(R.drawable.indicator_unchecked);
        }

    }

    LiveRoomGiftDialogFragment$MyOnPageChanger(LiveRoomGiftDialogFragment fragment)
    {
        this.fragment = fragment;
    }
}
