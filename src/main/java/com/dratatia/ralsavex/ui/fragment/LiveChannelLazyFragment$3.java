package com.dratatia.ralsavex.ui.fragment;

import android.os.Bundle;

import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.ralsavex.entity.PicWall;
import com.ralsavex.utils.ActivityLauncher;
import com.dratatia.ralsavex.ui.activity.WebActivity;

/**
 * Banner click opens the entry's url in WebActivity.
 */
class LiveChannelLazyFragment$3 implements OnItemClickListener {
    final LiveChannelLazyFragment fragment;
    final PicWall wall;

    LiveChannelLazyFragment$3(LiveChannelLazyFragment fragment, PicWall wall) {
        this.fragment = fragment;
        this.wall = wall;
    }

    @Override
    public void onItemClick(int i) {
        // i must be within wall.list, because the pages were built from that same list.
        String url = wall.list.get(i).url;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        ActivityLauncher.start(fragment.getActivity(), WebActivity.class, bundle, true);
    }
}
