/*
 * Binds game rank rows. Each row gets the nickname, a round avatar from Glide with a round default
 * image for loading and errors, a rich-level drawable level, and the rank as an image for the top
 * three or text after that.
 */
package com.ralsavex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import base.fragment.adapter.CommonAdapter;
import base.fragment.adapter.ViewHolder;

import com.bumptech.glide.Glide;
import com.ralsavex.entity.GameRankListEntity;
import com.ralsavex.widget.CircleTransform;
import com.dratatia.ralsavex.R;

/**
 * 游戏排行榜列表适配器
 */
public class GameRankListAdapter extends CommonAdapter<GameRankListEntity.RankListEntity> {

    public GameRankListAdapter(Context c) {
        super(c, R.layout.list_item_game_rank_list);
    }

    @Override
    protected void convert(ViewHolder viewHolder, int position, GameRankListEntity.RankListEntity rankListEntity) {
        viewHolder.setText(R.id.item_username_tv, rankListEntity.nickName);

        ImageView avatar = viewHolder.getImageView(R.id.item_avatar_iv);
        // default_avatar_round serves as both placeholder and error image. CircleTransform crops
        // the loaded bitmap into a circle.
        Glide.with(context).load(rankListEntity.avatarUrl)
                .placeholder(R.drawable.default_avatar_round)
                .error(R.drawable.default_avatar_round)
                .bitmapTransform(new CircleTransform(context))
                .into(avatar);

        ImageView levelImage = viewHolder.getImageView(R.id.item_rich_lvl_iv);
        int faceId = rankListEntity.richLevel;
        // The cap here is 35, unlike 31 in the contribution adapters. A richLevel of 50 becomes 35
        // and 20 stays 20.
        levelImage.getDrawable().setLevel(faceId < 35 ? faceId : 35);

        //排名，前三名显示对应的排名图标
        if (position < 3) {
            viewHolder.setVisibility(R.id.item_ranking_iv, View.VISIBLE);
            viewHolder.setVisibility(R.id.item_ranking_tv, View.INVISIBLE);
            // Positions 0 to 2 select the three consecutive image resource ids starting at the
            // constant.
            viewHolder.setImageResource(R.id.item_ranking_iv, 2130838261 + position);
        } else {
            viewHolder.setVisibility(R.id.item_ranking_tv, View.VISIBLE);
            viewHolder.setVisibility(R.id.item_ranking_iv, View.INVISIBLE);
            // From the fourth row on, the 1-based rank is shown. Position 3 shows "4".
            viewHolder.setText(R.id.item_ranking_tv, String.format("%d", position+1));
        }
    }
}
