/*
 * Shows the live room's gift categories as tabs in a window that fills the bottom half of the
 * screen. setContentView makes the window non-modal for touches and asks to be told about outside
 * touches, so onTouchEvent can close it when the user taps above it. initializeData reads the
 * cached gift info and keeps only categories that have a non-null, non-empty item list. It builds
 * one LiveRoomGiftDialogFragment per kept category and binds them through
 * LiveRoomGiftFragmentAdapter to the pager and tab layout. The intent's "index" extra, -1 by
 * default, is passed to every fragment.
 */
package com.dratatia.ralsavex.ui.activity.liveroom;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import base.fragment.base.fragment.BaseFragmentActivity;
import base.fragment.base.fragment.util.CollectionUtils;
import base.fragment.base.fragment.util.ScreenUtils;

import com.ralsavex.cache.LiveRoomDataCache;
import com.ralsavex.adapter.liveroom.LiveRoomGiftFragmentAdapter;
import com.ralsavex.entity.LiveRoomGiftJsonEntity;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.widget.NoScrollViewPager;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.fragment.liveroom.LiveRoomGiftDialogFragment;

import java.util.ArrayList;

public class LiveRoomGiftDialogActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TabLayout liveRoom_gift_tabLayout;
    private NoScrollViewPager liveRoom_gift_viewPager;
    /**
     * Set from the intent's "index" extra; it stays -1 when the extra is missing.
     */
    private int index = -1;

    @Override
    protected void setContentView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With this flag, touches outside the window go to the window behind it instead of being
        // swallowed here.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // This flag delivers an ACTION_OUTSIDE event for touches outside the window, which
        // onTouchEvent uses to close the dialog.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setContentView(R.layout.activity_liveroom_gift);
        index = getIntent().getIntExtra("index", -1);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // Example: on a 1920-pixel-tall screen the window is 960 pixels high, full width, and
        // pinned to the bottom.
        wl.height = ScreenUtils.getScreenHeight() / 2;
        wl.width = ScreenUtils.getScreenWidth();
        wl.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(wl);

    }

    @Override
    public void onBackPressed() {
        ActivityLauncher.finish(this, false);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap outside the half-screen window closes it the same way the back key does.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            onBackPressed();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void initializeData() {
        LiveRoomDataCache room = LiveRoomDataCache.getInstance();
        // With no cached gift info, the pager gets no adapter and no tabs are set up.
        if (room.giftInfo != null) {
            ArrayList<LiveRoomGiftJsonEntity.Data> gifts = room.giftInfo.list;
            ArrayList<Fragment> fragments = new ArrayList<>();
            //增加过滤一下，在tabLayout不考虑gift list为null或者长度为0的情形
            int length = gifts.size();
            ArrayList<LiveRoomGiftJsonEntity.Data> provideInfos = new ArrayList<LiveRoomGiftJsonEntity.Data>();
            for (int i = 0; i < length; i++) {
                // Categories with a null or empty item list are skipped, so no tab opens onto an
                // empty page.
                if (CollectionUtils.isNotNull(gifts.get(i).list) && gifts.get(i).list.size() != 0) {
                    LiveRoomGiftJsonEntity.Data data = gifts.get(i);
                    provideInfos.add(data);
                }
            }
            // From here on, the count is the filtered size, so the fragments and the tab titles
            // stay aligned.
            length = provideInfos.size();

            for (int i = 0; i < length; i++) {
                fragments.add(LiveRoomGiftDialogFragment.newInstance(i, gifts.get(0).title, provideInfos.get(i).list, index));
            }
            LiveRoomGiftFragmentAdapter adapter = new LiveRoomGiftFragmentAdapter(getSupportFragmentManager(), mContext, fragments, provideInfos);
            liveRoom_gift_viewPager.setAdapter(adapter);

            // setupWithViewPager makes one tab per adapter page and keeps the tab selection and
            // the pager in sync.
            liveRoom_gift_tabLayout.setupWithViewPager(liveRoom_gift_viewPager);
        }
    }


    @Override
    protected void initializeListener() {
    }


    @Override
    protected void initializeView() {
        liveRoom_gift_tabLayout = (TabLayout) findViewById(R.id.liveRoom_gift_tabLayout);
        liveRoom_gift_viewPager = (NoScrollViewPager) findViewById(R.id.liveRoom_gift_viewPager);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

}
