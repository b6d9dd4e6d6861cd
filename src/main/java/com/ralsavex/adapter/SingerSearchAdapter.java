/*
 * Fills a search-result row for one singer. It loads the avatar through Glide, using the default
 * avatar as both placeholder and error image, then sets the level icon's drawable level, the live
 * icon, the nickname, the viewer count and the live time text.
 */
package com.ralsavex.adapter;

import android.content.Context;
import android.widget.ImageView;

import base.fragment.adapter.CommonAdapter;
import base.fragment.adapter.ViewHolder;

import com.bumptech.glide.Glide;
import com.ralsavex.entity.SearchResultEntity;
import com.dratatia.ralsavex.R;

public class SingerSearchAdapter extends CommonAdapter<SearchResultEntity.SingerEntity> {

    public SingerSearchAdapter(Context context) {
        super(context, R.layout.layout_view_history_item);
    }

    @Override
    protected void convert(ViewHolder holder, int i, SearchResultEntity.SingerEntity singer) {
        ImageView avatarIv = holder.getImageView(R.id.nn_room_avatar_iv);
        Glide.with(context).load(singer.logoUrl)
                .error(R.drawable.default_avatar)
                .placeholder(R.drawable.default_avatar).into(avatarIv);


        // singerLevel must be a numeric string; if it is null, empty or non-numeric, parseInt
        // throws NumberFormatException.
        int level = Integer.parseInt(singer.singerLevel);

        // The number is applied with Drawable.setLevel on the icon's current drawable, so the
        // picture only changes when that drawable reacts to its level.
        holder.getImageView(R.id.level_iv).getDrawable().setLevel(level);

        // Any liveStatus other than "0", including null, shows the live icon.
        int liveIcon = "0".equals(singer.liveStatus) ? R.drawable.live_zt_none : R.drawable.live_zt;
        holder.setImageResource(R.id.live_iv, liveIcon);
        holder.setText(R.id.nickname_tv, singer.nickName);
        holder.setText(R.id.liveviewer_tv, singer.liveViewer);
        holder.setText(R.id.tip_tv, String.format("%s", singer.liveTimeText));
    }

}
