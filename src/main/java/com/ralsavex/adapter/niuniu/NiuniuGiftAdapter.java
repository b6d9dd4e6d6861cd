/*
 * Lists gifts in a RecyclerView, each row showing the gift image, its count and the sender's
 * nickname.
 */
package com.ralsavex.adapter.niuniu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import base.fragment.adapter.BaseRecyclerAdapter;
import base.fragment.adapter.ViewHolder;

import com.bumptech.glide.Glide;
import com.ralsavex.entity.NiuniuGiftListEntity;
import com.dratatia.ralsavex.R;

public class NiuniuGiftAdapter extends BaseRecyclerAdapter<NiuniuGiftListEntity.GiftListEntity> {
    public NiuniuGiftAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_niuniu_gift);
    }

    @Override
    protected void bindItem(ViewHolder holder, int position, NiuniuGiftListEntity.GiftListEntity gift) {
        // Only the first row hides the divider, and both branches run so a recycled row never
        // keeps the wrong state.
        if (position == 0) {
            holder.setVisibility(R.id.nn_chat_divider, View.GONE);
        } else {
            holder.setVisibility(R.id.nn_chat_divider, View.VISIBLE);
        }
        ImageView iv = holder.getImageView(R.id.gift_iv);
        // Glide loads the image by URL into the row's view, dropping any earlier request on that
        // view when the row is reused.
        Glide.with(context).load(gift.giftImg).into(iv);
        // A count of 3 shows as "X3".
        holder.setText(R.id.gift_num_tv, String.format("X%d", gift.giftNum));

        holder.setText(R.id.username_tv, gift.nickName);

    }
}
