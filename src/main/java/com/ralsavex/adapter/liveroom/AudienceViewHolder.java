/*
 * Caches the four child views of one audience row so the adapter can fill them on each bind
 * without repeated lookups.
 */
package com.ralsavex.adapter.liveroom;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatia.ralsavex.R;

public class AudienceViewHolder extends RecyclerView.ViewHolder{
	
    public ImageView avatar;
    public ImageView levelIcon;
    public TextView username;
    public RelativeLayout usernameLayout;
    final AudienceRecyclerAdapter adapter;

    public AudienceViewHolder(AudienceRecyclerAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        // The casts assume the inflated row layout declares these ids with these view types; a
        // wrong type throws ClassCastException, while a missing id leaves the field null.
        usernameLayout = (RelativeLayout) v
				.findViewById(R.id.liveRoom_audience_username_rl);
		avatar = (ImageView) v.findViewById(R.id.liveroom_audience_avatar_iv);
		levelIcon = (ImageView) v.findViewById(R.id.liveroom_audience_level_lv);
		username = (TextView) v.findViewById(R.id.liveroom_audience_username_tv);
    }
}
