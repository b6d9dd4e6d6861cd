/*
 * Binds live contribution rows to the list_item_contribution layout. It fills nickname and score,
 * caps the rich-level drawable level, chooses a rank image or rank text, and loads a circular
 * avatar through Glide with CircleTransform. The logic matches the item adapter, but with
 * different view ids and no placeholder.
 */
package com.ralsavex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import base.fragment.adapter.CommonAdapter;
import base.fragment.adapter.ViewHolder;

import com.bumptech.glide.Glide;
import com.ralsavex.entity.ContributionEntity;
import com.ralsavex.widget.CircleTransform;
import com.dratatia.ralsavex.R;

/**
 * 直播贡献适配器
 */
public class ContributionListAdapter extends CommonAdapter<ContributionEntity.ListEntity> {

    public ContributionListAdapter(Context c) {
        super(c, R.layout.list_item_contribution);
    }

    @Override
    protected void convert(ViewHolder viewHolder, int position, ContributionEntity.ListEntity listEntity) {
        viewHolder.setText(R.id.username_tv, listEntity.user.nickName);
        viewHolder.setText(R.id.contribution_value_tv, listEntity.score);

        ImageView levelImage = viewHolder.getImageView(R.id.right_level_iv);
        int faceId = listEntity.user.richLevel;
        // Levels above 31 are clamped. A richLevel of 45 sets level 31 and 7 sets 7.
        levelImage.getDrawable().setLevel(faceId > 31 ? 31 : faceId);

        // 前三名显示对应的排名图标
        if (position < 3) {
            viewHolder.setVisibility(R.id.contribution_level_iv, View.VISIBLE);
            viewHolder.setVisibility(R.id.contribution_level_tv, View.INVISIBLE);
            // Ranks 0 to 2 map to three consecutive image resource ids from the constant plus
            // position.
            viewHolder.setImageResource(R.id.contribution_level_iv, 2130838261 + position);
        } else {
            viewHolder.setVisibility(R.id.contribution_level_tv, View.VISIBLE);
            viewHolder.setVisibility(R.id.contribution_level_iv, View.INVISIBLE);
            // Non-top rows show the 1-based rank. Position 9 shows "10".
            viewHolder.setText(R.id.contribution_level_tv, String.format("%d", position+1));
        }

        ImageView avatar = viewHolder.getImageView(R.id.nn_room_avatar_iv);
        // No placeholder or error image is set here, unlike ContributionItemAdapter.
        Glide.with(context).load(listEntity.user.avatarUrl)
                .bitmapTransform(new CircleTransform(context))
                .into(avatar);
    }
}
