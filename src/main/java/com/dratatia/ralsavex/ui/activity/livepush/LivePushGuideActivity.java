/*
 * Shows a short paged guide of gesture tips before entering the live-push room. Each page's
 * acknowledge button calls onClick, which moves the pager on until the last tip. After that it
 * enters the room with the cached push data and the stored issinger preference, then finishes the
 * guide.
 */
package com.dratatia.ralsavex.ui.activity.livepush;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.PrefsUtils;

import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.model.animation.LivePushChatUtil;
import com.dratatia.ralsavex.R;

public class LivePushGuideActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Parallel arrays: entry i of each gives the text and image of page i, and their length sets
     * the page count.
     */
    static final int[] tipTexts = new int[]{R.string.click_like, R.string.swipe_right};
    static final int[] tipImages = new int[]{R.drawable.svg_gesture_click, R.drawable.svg_gesture_right};
    /**
     * Starts at 1 and counts pages from one, while the pager's own index starts at zero.
     */
    private int currentPage = 1;
    ViewPager viewPager;

    @Override
    protected void initializeView() {
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void initializeListener() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        LayoutInflater.from(context);
    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void setContentLayout() {
        viewPager.setAdapter(new MyViewpagerAdapter(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.func_known_tv:
                // Example with two tips: the first click raises currentPage from 1 to 2 and
                // scrolls; the next finds 2 not below 2 and enters the room.
                if (currentPage < tipTexts.length) {
                    currentPage += 1;
                    viewPager.setCurrentItem(currentPage, true);
                } else {
                    // A missing issinger preference reads as false.
                    boolean isSinger = (boolean) PrefsUtils.get(context,"issinger",false);
                    LivePushChatUtil.enterRoom(LivePushDataCache.getInstance(),isSinger, context);
                    this.finish();
                }
                break;
        }
    }

}
