/*
 * Binds gift activity rows. Each row gets the count with a 个 suffix, the sender's nickname, a
 * short time string, and the gift image loaded through the Universal Image Loader with live chat
 * options.
 */
package com.ralsavex.adapter;

import android.content.Context;
import android.widget.ImageView;

import base.fragment.adapter.CommonAdapter;
import base.fragment.adapter.ViewHolder;

import com.ralsavex.entity.RoomGiftEntity;
import com.ralsavex.model.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dratatia.ralsavex.R;

/**
 * 观众动态礼物飘落 适配器
 */
public class GiftDynamicAdapter extends CommonAdapter<RoomGiftEntity.ListEntity> {
    public GiftDynamicAdapter(Context c) {
        super(c, R.layout.item_gift_dynamic);
    }

    @Override
    protected void convert(ViewHolder viewHolder, int position, RoomGiftEntity.ListEntity listEntity) {
        // num is formatted with %d, so it must be integral. A value of 5 shows "5个".
        viewHolder.setText(R.id.item_num_tv, String.format("%d个", listEntity.num));
        viewHolder.setText(R.id.item_username_tv, listEntity.nickName);
        viewHolder.setText(R.id.item_date_tv, listEntity.shortTime);

        ImageView image = viewHolder.getImageView(R.id.item_gift_iv);
        // liveChatOptions controls caching and placeholder behavior for the gift image.
        ImageLoader.getInstance().displayImage(listEntity.imageUrl, image, ImageOptions.liveChatOptions());
    }
}
