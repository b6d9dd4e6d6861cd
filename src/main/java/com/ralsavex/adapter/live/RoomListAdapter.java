/*
 * Fills a live room list row. It loads a circular avatar and a cover logo through Glide, each with
 * its own placeholder and error image. It then sets a capped level on the level icon's drawable,
 * the nickname, the welcome title, a colored viewer count, and a live badge shown only for status
 * "1".
 */
package com.ralsavex.adapter.live;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.adapter.CommonAdapter;
import base.fragment.adapter.ViewHolder;

import com.bumptech.glide.Glide;
import com.ralsavex.entity.RoomList;
import com.ralsavex.widget.CircleTransform;
import com.dratatia.ralsavex.R;

public class RoomListAdapter extends CommonAdapter<RoomList.Room> {

    public RoomListAdapter(Context context) {
        super(context, R.layout.list_item_live_mobile);
    }

    @Override
    protected void convert(ViewHolder holder, int i, RoomList.Room room) {

        ImageView avatarIv = holder.getImageView(R.id.item_avatar_iv);
        Glide.with(context)
                .load(room.avatarUrl)
                .placeholder(R.drawable.default_avatar_round)
                .error(R.drawable.default_avatar_round)
                .bitmapTransform(new CircleTransform(context))
                .into(avatarIv);

        // An empty or missing singerlevel shows level 0; otherwise it must be a numeric string, or parsing throws.
        int level = room.singerlevel == null || room.singerlevel.isEmpty() ? 0 : Integer.parseInt(room.singerlevel);

        // The level is capped at 35: 40 shows 35 and 12 shows 12; values below 35 pass through
        // unchanged.
        holder.getImageView(R.id.item_level_iv).getDrawable().setLevel(level > 35 ? 35 : level);

        holder.setText(R.id.item_username_tv, room.nickname);

        holder.setText(R.id.item_title_tv, room.priWelcome);

        TextView liveviewerTv = holder.getTextView(R.id.item_viewer_tv);
        // The viewer count is wrapped in a font tag with spaces around it and rendered with
        // Html.fromHtml, so only the number appears in #F13781.
        liveviewerTv.setText(Html.fromHtml(String.format("<font color='#F13781'> %s </font>在看", room.liveviewer)));

        ImageView logoIv = holder.getImageView(R.id.item_logo_iv);

        // The cover logo uses placeholder and error drawables of its own, separate from the
        // avatar's.
        Glide.with(context)
                .load(room.logo)
                .placeholder(R.drawable.livehome_ing)
                .error(R.drawable.livehome_fail)
                .into(logoIv);

        TextView liveStatusTv = holder.getTextView(R.id.item_liveStatus_tv);
        // Only the exact string "1" shows the badge; null or any other value hides it, and both
        // branches set visibility so recycled rows are reset.
        if ("1".equals(room.livestatus)) {
            liveStatusTv.setVisibility(View.VISIBLE);
        } else {
            liveStatusTv.setVisibility(View.GONE);
        }
    }
}
