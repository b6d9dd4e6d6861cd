package com.dratatia.ralsavex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import base.fragment.base.fragment.util.ActivityUtils;
import base.fragment.base.fragment.util.PrefsUtils;

import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.fragment.IndicatorFragment;
import com.ralsavex.adapter.livehome.FragmentLiveAdapter;

import java.util.ArrayList;

/**
 * The launcher: on the first run a pager of the guide pages, whose last page opens HomeActivity;
 * once the guide was seen, HomeActivity at once.
 */
public class GuideActivity extends FragmentActivity {
    /**
     * One guide page per image; each page gets its index and the total, so the last page knows it
     * is last.
     */
    private static final int[] GUIDE_IMAGES = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // IndicatorFragment's last page stores the flag under the status bar height.
        String guideSeenKey = String.valueOf(ActivityUtils.getStatusBarHeight(this));
        // Guide already seen: finish after starting HomeActivity, so Back does not return to this
        // screen.
        if ((Boolean) PrefsUtils.get(this, guideSeenKey, false)) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_guide);
        ArrayList<Fragment> pages = new ArrayList<Fragment>();
        for (int i = 0; i < GUIDE_IMAGES.length; i++) {
            pages.add(IndicatorFragment.newInstance(GUIDE_IMAGES[i], i, GUIDE_IMAGES.length));
        }
        ((ViewPager) findViewById(R.id.view_pager)).setAdapter(new FragmentLiveAdapter(getSupportFragmentManager(), pages));
    }
}
