/*
 * Shows one row for each week-star gift entry. getView reuses rows through WeekStarViewHolder and
 * loads the entry's gift image into the row through WeekStarGiftTarget. It then passes either the
 * receivers or the senders of that gift to the row, depending on receiveMode.
 */
package com.ralsavex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.ralsavex.entity.RankingItem;
import com.ralsavex.entity.WeekStarRankingItem;
import com.dratatia.ralsavex.R;

import java.util.List;

public class WeekStarRankingAdapter extends BaseAdapter {

    private List<WeekStarRankingItem.ListEntity> entities;
    private boolean receiveMode;

    public WeekStarRankingAdapter(List<WeekStarRankingItem.ListEntity> entities, boolean receiveMode) {
        this.entities = entities;
        this.receiveMode = receiveMode;
    }

    public WeekStarRankingItem.ListEntity getEntity(int position) {
        // With a null list this returns null and getCount returns 0, so no rows are requested.
        return entities == null ? null : entities.get(position);
    }

    @Override
    public int getCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntity(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeekStarViewHolder holder = null;
        // Any non-null convertView is assumed to carry a WeekStarViewHolder tag set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_week_rankinglist_item, parent, false);
            holder = new WeekStarViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (WeekStarViewHolder) convertView.getTag();
        }
        WeekStarRankingItem.ListEntity entity = getEntity(position);
        // Each bind creates a new target around the row's week item, and that target's
        // onResourceReady sets the gift drawable.
        Glide.with(parent.getContext())
                .load(entity.gift.showimg)
                .into(new WeekStarGiftTarget(this, holder.weekItem));

        // The same receiveMode flag chooses recv or send and is passed to bindItems, so the list
        // and the row's display mode stay matched.
        List<RankingItem.UserEntity> list = receiveMode ? entity.recv : entity.send;
        holder.weekItem.bindItems(list, receiveMode);
        return convertView;
    }
}
