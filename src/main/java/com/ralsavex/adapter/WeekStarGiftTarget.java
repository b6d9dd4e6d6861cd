package com.ralsavex.adapter;

import com.bumptech.glide.load.resource.a.b;
import com.bumptech.glide.request.a.d;
import com.bumptech.glide.request.b.l;
import com.ralsavex.widget.CustomRankingWeekItem;

/**
 * Glide target that puts the loaded gift image into the week row; the field a is the wrapped view.
 */
class WeekStarGiftTarget extends l<CustomRankingWeekItem, b> {
    final WeekStarRankingAdapter adapter;

    WeekStarGiftTarget(WeekStarRankingAdapter adapter, CustomRankingWeekItem view) {
        super(view);
        this.adapter = adapter;
    }

    @Override
    public void a(b drawable, d<? super b> transition) {
        // Only a successful load changes the gift image.
        this.a.setGiftImageDrawable(drawable);
    }
}
