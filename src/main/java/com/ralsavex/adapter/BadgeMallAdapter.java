/*
 * Fills each badge mall recycler item from a BadgeEntity. It shows the monthly price as
 * HTML-styled text, the badge name, and the badge image loaded with Glide. The buy button is
 * registered with the holder as an item-child click target.
 */
package com.ralsavex.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.widget.ImageView;

import base.fragment.adapter.CommonRecyclerAdapter;
import base.fragment.adapter.ViewHolder;

import com.bumptech.glide.Glide;
import com.ralsavex.entity.BadgeListEntity;
import com.dratatia.ralsavex.R;

/**
 * 徽章商城适配类
 */
public class BadgeMallAdapter extends CommonRecyclerAdapter<BadgeListEntity.BadgeEntity> {
    public BadgeMallAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.layout_mall_badge_item);
    }

    @Override
    protected void convert(ViewHolder viewHolder, int position, BadgeListEntity.BadgeEntity badgeEntity) {
        // badgePrice goes through %d, so it must be an integral type. A price of 30 renders as 价格:
        // followed by "30果币/月" in the pink font.
        viewHolder.getTextView(R.id.badge_price_tv)
                .setText(Html.fromHtml(String.format("价格:<font color='#f13782'>%d果币/月</font>", badgeEntity.badgePrice)));
        viewHolder.setText(R.id.badge_name_tv ,badgeEntity.badgeName);

        ImageView image = viewHolder.getImageView(R.id.badge_iv);
        Glide.with(context).load(badgeEntity.badgeImg)
                .into(image);
        // Only the buy button is registered, not the whole row.
        viewHolder.setItemChildClickListener(R.id.badge_buy_now_btn);
    }
}
