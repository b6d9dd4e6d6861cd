/*
 * Shows one page of the gift list in a grid. The constructor copies only that page's gifts, eight
 * per page. getView reuses cells through GiftGridHolder, shows the selected or normal background
 * and marker according to gift.isSelected, loads the gift image through Glide, and sets the name
 * and price.
 */
package com.ralsavex.adapter.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralsavex.entity.LiveRoomGiftJsonEntity;
import com.ralsavex.model.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dratatia.ralsavex.R;

import java.util.ArrayList;

/**
 * 礼物
 */
public class GiftGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<LiveRoomGiftJsonEntity.List> gifts;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public GiftGridAdapter(Context context,
                           ArrayList<LiveRoomGiftJsonEntity.List> items, int position) {
        this.context = context;
        // The adapter keeps only a new list holding the page's slice, but the gift objects are
        // shared with items, so an isSelected change made on them appears here once the grid
        // redraws.
        gifts = new ArrayList<>();
        imageLoader = ImageLoader.getInstance();
        displayOptions = ImageOptions.liveChatOptions();

        // 只取第 position 页的礼物，每页8个
        int count = 8;
        // Example: position 2 with a page size of 8 gives start 16 and stop 24. With 30 items that
        // copies indices 16 to 23; with 20 items only 16 to 19; with 10 items the page is empty.
        int start = position * count;
        int stop = start + count;
        for (int i = start; i < items.size(); i++) {
            if (i < stop) {
                gifts.add(items.get(i));
            }
        }
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftGridHolder holder;

        // Any non-null convertView is assumed to carry the GiftGridHolder tag set below.
        if (convertView == null) {
            holder = new GiftGridHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.live_mobile_gift_item, parent, false);
            holder.frame = (FrameLayout) convertView
                    .findViewById(R.id.liveRoomGift_gridView_fl);
            holder.rootLayout = (RelativeLayout) convertView
                    .findViewById(R.id.liveRoomGift_gridView_rl);
            holder.giftIcon = (ImageView) convertView
                    .findViewById(R.id.liveRoomGift_gridView_gift_iv);
            holder.giftNameText = (TextView) convertView
                    .findViewById(R.id.liveRoomGift_gridView_giftName_tv);
            holder.coinIcon = (ImageView) convertView
                    .findViewById(R.id.liveRoomGift_gridView_guobi_iv);
            holder.coinCountText = (TextView) convertView
                    .findViewById(R.id.liveRoomGift_gridView_guobiNumber_tv);
            holder.selectedIcon = (ImageView) convertView
                    .findViewById(R.id.liveRoomGift_gridView_select_iv);
            convertView.setTag(holder);
        } else {
            holder = (GiftGridHolder) convertView.getTag();
        }
        // item数据
        LiveRoomGiftJsonEntity.List gift = gifts.get(position);
            // Both branches set the background and the marker, so a recycled cell never shows the
            // previous gift's selection.
            if (gift.isSelected) {
                holder.frame.setBackgroundResource(R.drawable.shape_gift_item_selected);
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.frame.setBackgroundResource(R.drawable.shape_gift_item_normal);
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }

            // Glide is given no placeholder here, so a recycled cell may show the old image until
            // the new one loads.
            Glide.with(parent.getContext())
                    .load(gift.showimg)
                    .into(holder.giftIcon);

        holder.giftNameText.setText(gift.name);
        holder.coinCountText.setText(gift.price);
        return convertView;
    }

}
