package com.ralsavex.adapter;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.ralsavex.widget.CustomRankingWeekItem;

/**
 * Glide target that puts the loaded gift image into the week row; the field view is the wrapped view.
 */
class WeekStarGiftTarget extends ViewTarget<CustomRankingWeekItem, GlideDrawable> {
    final WeekStarRankingAdapter adapter;

    WeekStarGiftTarget(WeekStarRankingAdapter adapter, CustomRankingWeekItem view) {
        super(view);
        this.adapter = adapter;
    }

    @Override
    public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> transition) {
        // Only a successful load changes the gift image.
        this.view.setGiftImageDrawable(drawable);
    }
}
