/*
 * Binds followed-streamer rows on the same layout as the streamer list. It loads the avatar
 * through the Universal Image Loader, sets the level drawable and live status icon, and fills
 * nickname and viewers. It hides the tip and shows the unfollow control, whose click is registered
 * once per holder.
 */
package com.ralsavex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import base.fragment.adapter.CommonAdapter;
import base.fragment.adapter.ViewHolder;

import com.ralsavex.entity.UserEntity;
import com.ralsavex.model.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dratatia.ralsavex.R;

/**
 * 主播关注适配器
 */
public class OwnerFollowAdapter extends CommonAdapter<UserEntity> {

    public OwnerFollowAdapter(Context c) {
        super(c, R.layout.layout_owner_list_item);
    }

    @Override
    protected void initViewHolder(ViewHolder viewHolder) {
        // The unfollow control is registered once when the holder is created, not on every bind.
        viewHolder.setItemChildClickListener(R.id.unfollow_tv);
    }

    @Override
    protected void convert(ViewHolder viewHolder, int position, UserEntity userEntity) {
        ImageView avatar = viewHolder.getImageView(R.id.nn_room_avatar_iv);
        ImageLoader.getInstance().displayImage(userEntity.avatarUrl, avatar, ImageOptions.avatarOptions());

        ImageView levelImageView = viewHolder.getImageView(R.id.level_iv);
        // A null or non-numeric singerLevel makes parseInt throw NumberFormatException. The value
        // is used as the level without clamping.
        int level = Integer.parseInt(userEntity.singerLevel);
        levelImageView.getDrawable().setLevel(level);

        //设置主播直播状态
        boolean isLiveing = "0".equals(userEntity.liveStatus);
        // Status "0" shows live_zt_none. Anything else shows live_zt.
        viewHolder.setImageResource(R.id.live_iv, isLiveing ? R.drawable.live_zt_none : R.drawable.live_zt);

        viewHolder.setText(R.id.nickname_tv, userEntity.nickName);
        viewHolder.setText(R.id.liveviewer_tv,userEntity.viewers);
        // These visibilities are the reverse of LiveOwnerListAdapter's, since the layout is
        // shared.
        viewHolder.setVisibility(R.id.tip_tv, View.GONE);
        viewHolder.setVisibility(R.id.unfollow_tv, View.VISIBLE);
    }
}
