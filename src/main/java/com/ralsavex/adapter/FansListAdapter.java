/*
 * Binds fan list rows: the avatar through the Universal Image Loader singleton with avatar
 * options, a rich-level drawable level, and the nickname.
 */
package com.ralsavex.adapter;

import android.content.Context;
import android.widget.ImageView;

import base.fragment.adapter.CommonAdapter;
import base.fragment.adapter.ViewHolder;

import com.ralsavex.entity.UserEntity;
import com.ralsavex.model.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dratatia.ralsavex.R;

/**
 * 我的粉丝列表适配器
 */
public class FansListAdapter extends CommonAdapter<UserEntity> {
    public FansListAdapter(Context c) {
        super(c, R.layout.layout_fans_item);
    }

    @Override
    protected void convert(ViewHolder viewHolder, int position, UserEntity userEntity) {
        ImageView avatar = viewHolder.getImageView(R.id.nn_room_avatar_iv);
        // Avatar display uses ImageOptions.avatarOptions, which sets the loading behavior for this
        // list.
        ImageLoader.getInstance().displayImage(userEntity.avatarUrl, avatar, ImageOptions.avatarOptions());

        ImageView levelImageView = viewHolder.getImageView(R.id.level_iv);
        // richLevel is a String here. A null or non-numeric value makes Integer.parseInt throw
        // NumberFormatException, and the number is applied as the drawable level without clamping.
        int level = Integer.parseInt(userEntity.richLevel);
        levelImageView.getDrawable().setLevel(level);
        viewHolder.setText(R.id.nickname_tv, userEntity.nickName);
    }
}
