/*
 * Lists viewers in a RecyclerView with an avatar, a nickname and a level icon set from richLevel.
 */
package com.ralsavex.adapter.niuniu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import base.fragment.adapter.BaseRecyclerAdapter;
import base.fragment.adapter.ViewHolder;

import com.bumptech.glide.Glide;
import com.ralsavex.entity.NiuniuViewerListEntity;
import com.ralsavex.widget.CircleTransform;
import com.dratatia.ralsavex.R;

public class NiuniuViewerAdapter extends BaseRecyclerAdapter<NiuniuViewerListEntity.ViewerEntity> {
    public NiuniuViewerAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_niuniu_viewer);
    }

    @Override
    protected void bindItem(ViewHolder holder, int position, NiuniuViewerListEntity.ViewerEntity viewer) {
        // The first row hides the divider and later rows show it, set every time since holders are
        // reused.
        if (position == 0) {
            holder.setVisibility(R.id.nn_chat_divider, View.GONE);
        } else {
            holder.setVisibility(R.id.nn_chat_divider, View.VISIBLE);
        }
        ImageView
                iv = holder.getImageView(R.id.item_avatar_iv);
        // The avatar passes through CircleTransform, and the round default avatar shows while
        // loading and on failure.
        Glide.with(context).load(viewer.avatarUrl).placeholder(R.drawable.default_avatar_round).error(R.drawable.default_avatar_round)
                .bitmapTransform(new CircleTransform(context)).into(iv);
        holder.setText(R.id.item_username_tv, viewer.nickName);
        ImageView
                level = holder.getImageView(R.id.item_rich_lvl_iv);
        // The level is capped at 31: a richLevel of 40 sets level 31, while 12 stays 12.
        level.getDrawable().setLevel(viewer.richLevel < 31 ? viewer.richLevel : 31);
    }
}
