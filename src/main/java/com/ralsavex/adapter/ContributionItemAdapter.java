/*
 * Binds contribution ranking rows. Each row shows the user's nickname, score, a rich-level
 * drawable level, a rank image or rank number, and an avatar loaded by Glide. The ranking branch
 * follows the same pattern as the other rank lists: images for the top three, text from the fourth
 * row on.
 */
package com.ralsavex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import base.fragment.adapter.CommonAdapter;
import base.fragment.adapter.ViewHolder;

import com.bumptech.glide.Glide;
import com.ralsavex.entity.ContributionEntity;
import com.dratatia.ralsavex.R;

/**
 * 贡献榜列表项适配器
 */
public class ContributionItemAdapter extends CommonAdapter<ContributionEntity.ListEntity> {

    public ContributionItemAdapter(Context c) {
        super(c, R.layout.item_contribution);
    }

    @Override
    protected void convert(ViewHolder viewHolder, int position, ContributionEntity.ListEntity listEntity) {
        // listEntity.user must be non-null, since nickName, richLevel and avatarUrl are all read
        // from it.
        viewHolder.setText(R.id.item_username_tv, listEntity.user.nickName);
        viewHolder.setText(R.id.item_guobi_tv, listEntity.score);

        ImageView levelImage = viewHolder.getImageView(R.id.item_level_iv);
        int faceId = listEntity.user.richLevel;
        // The drawable level is capped at 31. A richLevel of 12 stays 12 and 40 becomes 31; values
        // below 31 pass through unchanged.
        levelImage.getDrawable().setLevel(faceId <= 31 ? faceId : 31);

        // 前三名显示对应的排名图标
        if (position < 3) {
            viewHolder.setVisibility(R.id.item_ranking_iv, View.VISIBLE);
            viewHolder.setVisibility(R.id.item_ranking_tv, View.INVISIBLE);
            // Positions 0 to 2 pick consecutive image resource ids starting from the constant.
            // Setting both visibilities in each branch resets recycled rows.
            viewHolder.setImageResource(R.id.item_ranking_iv, 2130838261 + position);
        } else {
            viewHolder.setVisibility(R.id.item_ranking_tv, View.VISIBLE);
            viewHolder.setVisibility(R.id.item_ranking_iv, View.INVISIBLE);
            // Position 5 shows "6".
            viewHolder.setText(R.id.item_ranking_tv, String.format("%d", position + 1));
        }

        ImageView avatar = viewHolder.getImageView(R.id.item_avatar_iv);
        // default_avatar is used both while loading and when loading fails, so a recycled row
        // never keeps the previous user's avatar.
        Glide.with(context).load(listEntity.user.avatarUrl)
                .error(R.drawable.default_avatar)
                .placeholder(R.drawable.default_avatar)
                .into(avatar);
    }
}
