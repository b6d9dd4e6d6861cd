/*
 * Maps a ranking title string resource ID to the resource ID of its tip text.
 */
package com.ralsavex.model;

import com.dratatia.ralsavex.R;

public class RankingTipMapper {

    /**
     * Returns 0 for any ID other than the six titles listed. Switching on R.string values requires
     * them to be compile-time constants, as they are in an application module.
     */
    public static int getRankingTip(int string){
        int tipResId = 0;
        switch (string){
            case R.string.s_ranking_charm:
                tipResId = R.string.s_ranking_charm_tip;
                break;
            case R.string.s_ranking_demand:
                tipResId = R.string.s_ranking_demand_tip;
                break;
            case R.string.s_ranking_popularity:
                tipResId = R.string.s_ranking_popularity_tip;
                break;
            case R.string.s_ranking_rich:
                tipResId = R.string.s_ranking_rich_tip;
                break;
            case R.string.s_ranking_week_artist:
                tipResId = R.string.s_ranking_week_artist_tip;
                break;
            case R.string.s_ranking_week_rich:
                tipResId = R.string.s_ranking_week_rich_tip;
                break;
        }
        return tipResId;
    }



}
