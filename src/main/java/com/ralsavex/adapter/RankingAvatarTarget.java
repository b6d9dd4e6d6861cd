package com.ralsavex.adapter;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.ralsavex.widget.CustomRankingListItem;

/**
 * Glide target that hands the loaded avatar drawable to the ranking row; the field view is the
 * wrapped view.
 */
class RankingAvatarTarget extends ViewTarget<CustomRankingListItem, GlideDrawable> {
    final RankingListAdapter adapter;

    RankingAvatarTarget(RankingListAdapter adapter, CustomRankingListItem view) {
        super(view);
        this.adapter = adapter;
    }

    @Override
    public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> transition) {
        // Only the success callback is overridden; placeholder and error drawables follow the base
        // target's handling.
        this.view.setAvatarDrawable(drawable);
    }
}
