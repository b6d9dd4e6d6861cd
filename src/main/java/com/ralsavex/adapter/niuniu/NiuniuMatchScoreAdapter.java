package com.ralsavex.adapter.niuniu;

import android.support.v7.widget.RecyclerView;

import base.fragment.adapter.BaseRecyclerAdapter;
import base.fragment.adapter.ViewHolder;

import com.dratatia.ralsavex.R;

/**
 * Each item is one row of scores, and each entry in the array picks a score icon for one slot.
 */
public class NiuniuMatchScoreAdapter extends BaseRecyclerAdapter<int[]> {
    /**
     * Index n maps to the icon for score n, so score values must fall between 0 and 12.
     */
    public static final int[] matchScoreIcons = {
            R.drawable.nn_match_score_00,
            R.drawable.nn_match_score_01,
            R.drawable.nn_match_score_02,
            R.drawable.nn_match_score_03,
            R.drawable.nn_match_score_04,
            R.drawable.nn_match_score_05,
            R.drawable.nn_match_score_06,
            R.drawable.nn_match_score_07,
            R.drawable.nn_match_score_08,
            R.drawable.nn_match_score_09,
            R.drawable.nn_match_score_10,
            R.drawable.nn_match_score_11,
            R.drawable.nn_match_score_12
    };

    public NiuniuMatchScoreAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_niuniu_match_score);
    }

    @Override
    protected void bindItem(ViewHolder holder, int position, int[] scores) {
        for (int i=0; i<scores.length; i++) {
            // A value of -1 marks an empty slot, and that slot's image is cleared so that a
            // recycled holder does not keep whatever icon it showed before.
            if (scores[i] != -1) {
                // the score image views have consecutive ids
                holder.setImageResource(R.id.nn_match_score_px + i, matchScoreIcons[scores[i]]);
            } else {
                holder.setImageResource(R.id.nn_match_score_px + i, 0);
            }
        }
    }
}
