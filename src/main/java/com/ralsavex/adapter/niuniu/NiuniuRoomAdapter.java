/*
 * Lists rooms in a RecyclerView: each row loads the room cover, shows the singer's name and avatar
 * only while live, adds family name and room number, and sends taps on the cover to the base
 * adapter's child-click listener.
 */
package com.ralsavex.adapter.niuniu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import base.fragment.adapter.BaseRecyclerAdapter;
import base.fragment.adapter.ViewHolder;

import com.bumptech.glide.Glide;
import com.ralsavex.entity.NiuniuRoomList;
import com.ralsavex.widget.CircleTransform;
import com.dratatia.ralsavex.R;

public class NiuniuRoomAdapter extends BaseRecyclerAdapter<NiuniuRoomList.RoomEntity> {
    public NiuniuRoomAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_niuniu_room_normal);
    }

    @Override
    protected void bindItem(ViewHolder holder, int position, NiuniuRoomList.RoomEntity room) {
        ImageView iv = holder.getImageView(R.id.niuniu_room_logo_iv);
        // thumbnail(0.3f) first shows the cover at 30% of full size while the full image loads;
        // the placeholder and failure drawables cover loading and errors.
        Glide.with(context).load(room.cover).placeholder(R.drawable.livehome_ing)
                .error(R.drawable.livehome_fail).thumbnail(0.3f).into(iv);
        ImageView avatarIv = holder.getImageView(R.id.niuniu_room_avatar_iv);
        // Only liveStatus 1 counts as live; any other value shows a not-yet-live message and
        // removes the avatar from the layout.
        if (room.liveStatus == 1) {
            holder.setText(R.id.niuniu_room_username_tv, room.singerNickname);
            avatarIv.setVisibility(View.VISIBLE);
            Glide.with(context).load(room.singerAvatar).placeholder(R.drawable.default_avatar_round).error(R.drawable.default_avatar_round)
                    .thumbnail(0.3f).bitmapTransform(new CircleTransform(context)).into(avatarIv);
        } else {
            holder.setText(R.id.niuniu_room_username_tv, "当前主播还没开播");
            avatarIv.setVisibility(View.GONE);
        }

        holder.setText(R.id.niuniu_room_company_tv, room.familyName);
        // A showId of 1024 reads "房间号:1024".
        holder.setText(R.id.niuniu_room_number_tv, String.format("房间号:%s", room.showId));
        holder.setItemChildClickListener(R.id.niuniu_room_logo_iv);
    }
}
