/*
 * Shows reward gifts in a RecyclerView with image and price, marks the checked one by its
 * background and sends taps on the item's root layout to the base adapter's child-click listener.
 */
package com.ralsavex.adapter.niuniu;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import base.fragment.adapter.BaseRecyclerAdapter;
import base.fragment.adapter.ViewHolder;

import com.bumptech.glide.Glide;
import com.ralsavex.entity.NiuniuRewardListEntity;
import com.dratatia.ralsavex.R;

public class NiuniuRewardAdapter extends BaseRecyclerAdapter<NiuniuRewardListEntity.GiftEntity> {

    public NiuniuRewardAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_niuniu_reward);
    }

    @Override
    protected void bindItem(ViewHolder holder, int position, NiuniuRewardListEntity.GiftEntity gift) {
        ImageView iv = holder.getImageView(R.id.item_gift_iv);
        Glide.with(context).load(gift.giftImgUrl).into(iv);
        // A price of 100 shows as "100果币".
        holder.setText(R.id.item_gift_price_tv, String.format("%d果币", gift.giftPrice));

        // Selection lives on the entity, so the background is redrawn from isChecked on every
        // bind.
        if (gift.isChecked) {
            holder.setBackgroundResource(R.id.item_gift_root_rl, R.drawable.nn_gift_bg_checked);
        } else {
            holder.setBackgroundResource(R.id.item_gift_root_rl, R.drawable.nn_gift_bg_normal);
        }
        holder.setItemChildClickListener(R.id.item_gift_root_rl);
    }
}
