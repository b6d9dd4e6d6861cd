/*
 * Tag object that caches a ranking row's item view, so recycled rows skip the lookup.
 */
package com.ralsavex.adapter;

import com.ralsavex.widget.CustomRankingListItem;

class RankingViewHolder {
    CustomRankingListItem item;
}
