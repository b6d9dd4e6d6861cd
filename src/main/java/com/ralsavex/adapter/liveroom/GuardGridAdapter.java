/*
 * Shows guard audience entries in a RecyclerView grid, each cell with nickname and avatar;
 * RecyclerCommonAdapter inflates the item layout and calls convert for each item.
 */
package com.ralsavex.adapter.liveroom;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import base.fragment.adapter.RecyclerCommonAdapter;
import base.fragment.adapter.ViewHolder;

import com.ralsavex.entity.LiveRoomAudience;
import com.ralsavex.entity.LiveRoomAudience.AudienceEntity;
import com.ralsavex.model.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dratatia.ralsavex.R;

public class GuardGridAdapter extends RecyclerCommonAdapter<LiveRoomAudience.AudienceEntity> {

	public GuardGridAdapter(RecyclerView recyclerView) {
		super(recyclerView, R.layout.item_grid_guard);
	}

	@Override
	protected void convert(ViewHolder holder, int position, AudienceEntity item) {
		holder.setText(R.id.item_username_tv, item.nickname);
		ImageView avatar = holder.getImageView(R.id.item_avatar_iv);
		// Uses the shared ImageLoader singleton with the avatar display options, the same ones
		// OwnerListAdapter uses.
		ImageLoader.getInstance().displayImage(item.avatar, avatar, ImageOptions.avatarOptions());
	}

}
