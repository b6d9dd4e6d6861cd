/*
 * Shows the live room's audience in a RecyclerView. Each item is a circular avatar loaded through
 * Glide with the default round avatar as placeholder and error image, and the avatar view is
 * registered for clicks.
 */
package com.ralsavex.adapter.live;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import base.fragment.adapter.RecyclerCommonAdapter;
import base.fragment.adapter.ViewHolder;

import com.bumptech.glide.Glide;
import com.ralsavex.entity.LiveRoomAudience;
import com.ralsavex.widget.CircleTransform;
import com.dratatia.ralsavex.R;

public class AudienceListAdapter extends RecyclerCommonAdapter<LiveRoomAudience.AudienceEntity> {

    public AudienceListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.livepush_audience_list);
    }

    @Override
    protected void convert(ViewHolder holder, int i, LiveRoomAudience.AudienceEntity audienceEntity) {
        ImageView avatarIv = holder.getImageView(R.id.livePush_audience_item_avatar_iv);
        Glide.with(context)
                .load(audienceEntity.avatar)
                .bitmapTransform(new CircleTransform(context))
                .placeholder(R.drawable.default_avatar_round)
                .error(R.drawable.default_avatar_round)
                .into(avatarIv);
        // Clicks are bound on the avatar view itself rather than on the whole item layout.
        holder.bindClick(R.id.livePush_audience_item_avatar_iv);
    }
}
