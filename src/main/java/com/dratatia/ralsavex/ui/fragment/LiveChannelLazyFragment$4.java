package com.dratatia.ralsavex.ui.fragment;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

/**
 * Supplies page holders for the banner, one per page.
 */
class LiveChannelLazyFragment$4 implements CBViewHolderCreator {
    final LiveChannelLazyFragment fragment;

    LiveChannelLazyFragment$4(LiveChannelLazyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object createHolder() {
        return new NetworkImageHolderView(fragment);
    }
}
