/*
 * Shows the gift picker as a half-height panel at the bottom of the screen, one tab per non-empty
 * gift group from LivePushDataCache. setContentView sets the window so touches outside it pass
 * through to what lies behind and also arrive here as ACTION_OUTSIDE, which closes the panel like
 * the back key. Without cached gift data the pager gets no adapter and the panel stays empty.
 */
package com.dratatia.ralsavex.ui.activity.livepush;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import base.fragment.base.fragment.BaseFragmentActivity;
import base.fragment.base.fragment.util.CollectionUtils;
import base.fragment.base.fragment.util.ScreenUtils;

import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.adapter.liveroom.LiveRoomGiftFragmentAdapter;
import com.ralsavex.entity.LiveRoomGiftJsonEntity;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.widget.NoScrollViewPager;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.fragment.livepush.LivePushGiftDialogFragment;

import java.util.ArrayList;

public class LivePushGiftDialogActivity extends BaseFragmentActivity {

    private NoScrollViewPager liveRoom_gift_viewPager;
    private TabLayout liveRoom_gift_tabLayout;

    @Override
    protected void initializeView() {
        // Views are looked up here, which needs the layout from setContentView to be in place
        // already.
        liveRoom_gift_tabLayout = (TabLayout) findViewById(R.id.liveRoom_gift_tabLayout);
        liveRoom_gift_viewPager = (NoScrollViewPager) findViewById(R.id.liveRoom_gift_viewPager);
    }

    @Override
    protected void initializeListener() {

    }

    @Override
    protected void initializeData() {
        LivePushDataCache cache = LivePushDataCache.getInstance();
        if (cache.giftEntity != null) {
            ArrayList<LiveRoomGiftJsonEntity.Data> list = cache.giftEntity.list;
            ArrayList<Fragment> fragments = new ArrayList<>();
            int size = list.size();
            ArrayList<LiveRoomGiftJsonEntity.Data> newList = new ArrayList<>();
            // Groups whose gift list is null or empty are dropped, so they get no tab; for
            // example, groups with 3, 0 and 5 gifts yield two tabs.
            for(int i=0;i<size;i++){
                if(CollectionUtils.isNotNull(list.get(i).list) && list.get(i).list.size()!=0){
                    newList.add(list.get(i));
                }
            }
            size = newList.size();
            for (int i = 0; i < size; i++) {
                // Fragment i gets its index, the title of the first group in the unfiltered list,
                // and the gifts of the i-th kept group.
                fragments.add(LivePushGiftDialogFragment.newInstance(i,list.get(0).title,newList.get(i).list));
            }
            // The adapter receives the filtered groups, which match the fragments one to one.
            LiveRoomGiftFragmentAdapter adapter = new LiveRoomGiftFragmentAdapter(getSupportFragmentManager(), mContext, fragments, newList);
            liveRoom_gift_viewPager.setAdapter(adapter);
            // setupWithViewPager builds the tabs from the pager's adapter, so it comes after
            // setAdapter.
            liveRoom_gift_tabLayout.setupWithViewPager(liveRoom_gift_viewPager);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes through ActivityLauncher with false, where the live screens pass true.
        ActivityLauncher.finish(this, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_OUTSIDE arrives only because FLAG_WATCH_OUTSIDE_TOUCH is set in setContentView.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            onBackPressed();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void setContentView() {
        // The no-title feature has to be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);     //  无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setContentView(R.layout.activity_livepush_gift);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Example: on a 1920-pixel-tall screen the panel is 960 pixels high, full screen width,
        // and pinned to the bottom.
        params.height = ScreenUtils.getScreenHeight() / 2;               //  设定高度
        params.width = ScreenUtils.getScreenWidth();        //  设定宽度
        params.gravity = Gravity.BOTTOM;                //  设置底部显示
        getWindow().setAttributes(params);
    }
}
