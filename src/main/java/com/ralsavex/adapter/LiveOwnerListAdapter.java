/*
 * Binds streamer list rows. Each row gets the avatar loaded by Glide with a default image, the
 * streamer level as a drawable level, a live status icon, nickname, viewer count and a
 * last-live-time tip, and the unfollow control is hidden.
 */
package com.ralsavex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import base.fragment.adapter.CommonAdapter;
import base.fragment.adapter.ViewHolder;

import com.bumptech.glide.Glide;
import com.ralsavex.entity.UserEntity;
import com.dratatia.ralsavex.R;

/**
 * 直播主播列表适配器
 */
public class LiveOwnerListAdapter extends CommonAdapter<UserEntity> {
    public LiveOwnerListAdapter(Context c) {
        super(c, R.layout.layout_owner_list_item);
    }

    @Override
    protected void convert(ViewHolder viewHolder, int position, UserEntity userEntity) {
        //设置头像
        ImageView avatarImageView = viewHolder.getImageView(R.id.nn_room_avatar_iv);
        Glide.with(context).load(userEntity.avatarUrl)
                .error(R.drawable.default_avatar)
                .placeholder(R.drawable.default_avatar)
                .into(avatarImageView);

        ImageView levelImageView = viewHolder.getImageView(R.id.level_iv);
        // singerLevel is parsed from a String. A null or non-numeric value throws
        // NumberFormatException. The parsed value is used as the drawable level without clamping.
        int level = Integer.parseInt(userEntity.singerLevel);
        levelImageView.getDrawable().setLevel(level);

        //设置主播直播状态
        boolean isLiveing = "0".equals(userEntity.liveStatus);
        // liveStatus "0" selects live_zt_none. Any other value, including null, selects live_zt,
        // because "0".equals is null-safe.
        viewHolder.setImageResource(R.id.live_iv, isLiveing ? R.drawable.live_zt_none : R.drawable.live_zt);

        viewHolder.setText(R.id.nickname_tv, userEntity.nickName);
        viewHolder.setText(R.id.liveviewer_tv,userEntity.viewers);
        // The tip is made visible and filled on every bind, and unfollow_tv is set to GONE. A row
        // recycled from another adapter state therefore ends up consistent.
        viewHolder.setVisibility(R.id.tip_tv, View.VISIBLE);
        viewHolder.setText(R.id.tip_tv, String.format("上次直播: %s", userEntity.liveTime));
        viewHolder.setVisibility(R.id.unfollow_tv, View.GONE);
    }
}
