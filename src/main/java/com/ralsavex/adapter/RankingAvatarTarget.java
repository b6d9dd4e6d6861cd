package com.ralsavex.adapter;

import com.bumptech.glide.load.resource.a.b;
import com.bumptech.glide.request.a.d;
import com.bumptech.glide.request.b.l;
import com.ralsavex.widget.CustomRankingListItem;

/**
 * Glide target that hands the loaded avatar drawable to the ranking row; the field a is the
 * wrapped view.
 */
class RankingAvatarTarget extends l<CustomRankingListItem, b> {
    final RankingListAdapter adapter;

    RankingAvatarTarget(RankingListAdapter adapter, CustomRankingListItem view) {
        super(view);
        this.adapter = adapter;
    }

    @Override
    public void a(b drawable, d<? super b> transition) {
        // Only the success callback is overridden; placeholder and error drawables follow the base
        // target's handling.
        this.a.setAvatarDrawable(drawable);
    }
}
