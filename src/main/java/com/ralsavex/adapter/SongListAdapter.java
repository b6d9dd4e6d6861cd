/*
 * Shows each song as "name - author" in a single text view and registers the row's order button
 * with bindClick, so the click is handled through the base adapter.
 */
package com.ralsavex.adapter;

import android.content.Context;

import base.fragment.adapter.CommonAdapter;
import base.fragment.adapter.ViewHolder;

import com.ralsavex.entity.SongListEntity;
import com.dratatia.ralsavex.R;

public class SongListAdapter extends CommonAdapter<SongListEntity.SongEntity> {

    /**
     * The row layout is fixed here, so every row uses list_item_song.
     */
    public SongListAdapter(Context context) {
        super(context, R.layout.list_item_song);
    }

    @Override
    protected void convert(ViewHolder holder, int i, SongListEntity.SongEntity song) {
        holder.setText(R.id.item_song_tv, String.format("%s - %s", song.name, song.author));
        holder.bindClick(R.id.item_song_order_btn);
    }
}
