/*
 * Fills list rows for GuardEntity rows with avatar, level icon, live status icon, nickname, viewer
 * count and an expiry line, leaving inflation and holder reuse to CommonAdapter.
 */
package com.ralsavex.adapter.liveroom;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import base.fragment.adapter.CommonAdapter;
import base.fragment.adapter.ViewHolder;

import com.ralsavex.entity.GuardEntity;
import com.ralsavex.model.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dratatia.ralsavex.R;

public class OwnerListAdapter extends CommonAdapter<GuardEntity.RowsEntity> {

	public OwnerListAdapter(Context context) {
		super(context, R.layout.layout_owner_list_item);
	}

	@Override
	protected void convert(ViewHolder holder, int position, GuardEntity.RowsEntity item) {
		ImageView avatar = holder.getImageView(R.id.nn_room_avatar_iv);
		ImageLoader.getInstance().displayImage(item.avatarUrl, avatar, ImageOptions.avatarOptions());
		
		ImageView levelIv = holder.getImageView(R.id.level_iv);
		// singerLevel must be numeric text; a null or non-numeric value throws
		// NumberFormatException during binding.
		int level = Integer.parseInt(item.singerLevel);
		levelIv.getDrawable().setLevel(level);
		
		// Only the exact string "0" picks the not-live icon; any other value, null included, shows
		// the live icon.
		holder.setImageResource(R.id.live_iv,"0".equals(item.liveStatus)?R.drawable.live_zt_none:R.drawable.live_zt);
		
		holder.setText(R.id.nickname_tv, item.nickName);
		holder.setText(R.id.liveviewer_tv, item.viewers);
		// 过期时间
		holder.setVisibility(R.id.tip_tv, View.VISIBLE);
		// A null expireDate is formatted as the text null after the label.
		holder.setText(R.id.tip_tv, String.format("过期时间: %s",item.expireDate));
		// Visibility is set on every bind so a recycled row always shows the expiry line and hides
		// the unfollow control.
		holder.setVisibility(R.id.unfollow_tv, View.GONE);

	}

}
