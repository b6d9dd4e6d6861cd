/*
 * Shows one page of the gift catalogue in a grid, each cell with the gift image, name and price.
 * The constructor copies at most eight gifts for the requested page into its own list. getView
 * reuses cells through GiftViewHolder, sets a background chosen by position through
 * ChatFaceHelper, and loads the image with the Universal Image Loader singleton.
 */
package com.ralsavex.adapter.liveroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavex.entity.LiveRoomGiftJsonEntity;
import com.ralsavex.model.ImageOptions;
import com.ralsavex.model.animation.ChatFaceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dratatia.ralsavex.R;

import java.util.ArrayList;

public class GiftGridAdapter extends BaseAdapter {

	private ArrayList<LiveRoomGiftJsonEntity.List> gifts;
	private Context context;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;

	public GiftGridAdapter(Context context, ArrayList<LiveRoomGiftJsonEntity.List> gifts, int page) {
		super();
		this.context = context;
		// A new list is filled, so later changes to the caller's list do not reach this page.
		this.gifts = new ArrayList<LiveRoomGiftJsonEntity.List>();
		imageLoader = ImageLoader.getInstance();
		displayOptions = ImageOptions.liveChatOptions();
		// 将page页的数据加载出来
		int start = page * 8;
		// Pages hold eight gifts: with 20 gifts, page 2 starts at 16 and ends before 24, so the
		// size bound stops it at index 19, giving four cells; a page past the end is empty, and a
		// negative page makes get throw.
		int end = start + 8;
		int size = gifts.size();
		for (int i = start; i < size && i < end; i++) {
			this.gifts.add(gifts.get(i));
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
		GiftViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new GiftViewHolder();
			// Inflated without a parent, so the root's layout params from the XML are dropped and
			// the grid sizes the cell.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.liveroom_gift_item, null);
			viewHolder.container = (RelativeLayout) convertView
					.findViewById(R.id.liveRoomGift_gridView_rl);
			viewHolder.giftImage = (ImageView) convertView
					.findViewById(R.id.liveRoomGift_gridView_gift_iv);
			viewHolder.giftName = (TextView) convertView
					.findViewById(R.id.liveRoomGift_gridView_giftName_tv);
			viewHolder.coinIcon = (ImageView) convertView
					.findViewById(R.id.liveRoomGift_gridView_guobi_iv);
			viewHolder.coinCount = (TextView) convertView
					.findViewById(R.id.liveRoomGift_gridView_guobiNumber_tv);
			viewHolder.selectIcon = (ImageView) convertView
					.findViewById(R.id.liveRoomGift_gridView_select_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GiftViewHolder) convertView.getTag();
		}
		// The background is chosen from the position within this page, not the gift's index in the
		// whole catalogue.
		ChatFaceHelper.setFaceBackground(viewHolder.container, position);

		LiveRoomGiftJsonEntity.List gift = gifts.get(position);
		imageLoader.displayImage(gift.showimg, viewHolder.giftImage, displayOptions, new GiftImageLoadingListener(this));
		viewHolder.giftName.setText(gift.name);
		viewHolder.coinCount.setText(gift.price);
		return convertView;
	}

}
