/*
 * Shows a ranking in a RecyclerView where a row's position is its rank: the first three rows show
 * a rank image, later rows print the rank number, and every row shows the user's nickname and
 * score.
 */
package com.ralsavex.adapter.niuniu;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import base.fragment.adapter.BaseRecyclerAdapter;
import base.fragment.adapter.ViewHolder;

import com.ralsavex.entity.NiuniuRankListEntity;
import com.dratatia.ralsavex.R;

public class NiuniuRankListAdapter extends BaseRecyclerAdapter<NiuniuRankListEntity.ListEntity> {
    public NiuniuRankListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_niuniu_rank_list);
    }

    @Override
    protected void bindItem(ViewHolder holder, int position, NiuniuRankListEntity.ListEntity rank) {
        if (position < 3) {
            holder.setVisibility(R.id.rank_level_iv, View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden view's space, so the rows' layout does
            // not shift between the two kinds.
            holder.setVisibility(R.id.rank_level_tv, View.INVISIBLE);
            // the top three rank drawables are consecutive resources
            holder.setImageResource(R.id.rank_level_iv, R.drawable.selector_rank_level_01 + position);
        } else {
            holder.setVisibility(R.id.rank_level_iv, View.INVISIBLE);
            holder.setVisibility(R.id.rank_level_tv, View.VISIBLE);
            // Ranks are one-based: position 3 shows "4".
            holder.setText(R.id.rank_level_tv, String.format("%d", position + 1));
        }

        holder.setText(R.id.username_tv, rank.user.nickName);
        holder.setText(R.id.rank_score_tv, String.format("%d", rank.score));
    }
}
