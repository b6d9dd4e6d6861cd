/*
 * Caches the week ranking item view found in an inflated row, so recycled rows skip the lookup.
 */
package com.ralsavex.adapter;

import android.view.View;

import com.ralsavex.widget.CustomRankingWeekItem;
import com.dratatia.ralsavex.R;

class WeekStarViewHolder {
    CustomRankingWeekItem weekItem;

    WeekStarViewHolder(View view) {
        weekItem = (CustomRankingWeekItem) view.findViewById(R.id.week_rank_item);
    }
}
