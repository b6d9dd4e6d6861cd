/*
 * Fills a user row in the same layout the singer search uses. The avatar loads through Glide with
 * the default avatar as placeholder and error image, the level is set as a drawable level, the
 * live icon comes from liveStatus, and the nickname, viewer count and live time are set as text.
 */
package com.ralsavex.adapter;

import android.content.Context;
import android.widget.ImageView;

import base.fragment.adapter.CommonAdapter;
import base.fragment.adapter.ViewHolder;

import com.bumptech.glide.Glide;
import com.ralsavex.entity.UserEntity;
import com.dratatia.ralsavex.R;

public class UserListAdapter extends CommonAdapter<UserEntity> {

    public UserListAdapter(Context context) {
        super(context, R.layout.layout_view_history_item);
    }

    @Override
    protected void convert(ViewHolder holder, int i, UserEntity user) {
        ImageView logoIv = holder.getImageView(R.id.nn_room_avatar_iv);
        Glide.with(context).load(user.logoUrl).error(R.drawable.default_avatar)
                .placeholder(R.drawable.default_avatar).into(logoIv);


        // singerLevel must be a numeric string; if it is null, empty or non-numeric, parseInt
        // throws NumberFormatException.
        int level = Integer.parseInt(user.singerLevel);

        holder.getImageView(R.id.level_iv).getDrawable().setLevel(level);

        // Only a liveStatus of "0" shows the not-live icon; null or any other value shows the live
        // icon.
        int liveIcon = "0".equals(user.liveStatus) ? R.drawable.live_zt_none : R.drawable.live_zt;
        holder.setImageResource(R.id.live_iv, liveIcon);
        holder.setText(R.id.nickname_tv, user.nickName);
        holder.setText(R.id.liveviewer_tv, user.viewers);
        holder.setText(R.id.tip_tv, String.format("%s", user.liveTime));
    }
}
