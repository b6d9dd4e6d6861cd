/*
 * Renders the song order list as song "name - author", the ordering user's nickname and the price.
 * A raise button is registered for clicks on every row, but it is enabled only on the orders that
 * the current user placed.
 */
package com.ralsavex.adapter;

import android.content.Context;
import android.widget.Button;

import base.fragment.adapter.CommonAdapter;
import base.fragment.adapter.ViewHolder;
import base.fragment.base.fragment.util.PrefsUtils;

import com.ralsavex.entity.SongOrderListEntity;
import com.dratatia.ralsavex.R;

public class SongOrderAdapter extends CommonAdapter<SongOrderListEntity.OrderEntity> {

    private final String userId;

    public SongOrderAdapter(Context context) {
        super(context, R.layout.list_item_song_order);
        // The user id is read from preferences once, when the adapter is built, with an empty
        // string as the default, so a later change to the stored id is not seen.
        userId = (String) PrefsUtils.get(context, "userid", "");
    }

    @Override
    protected void convert(ViewHolder holder, int i, SongOrderListEntity.OrderEntity order) {
        holder.setText(R.id.item_song_name_tv, String.format("%s - %s", order.songName, order.songAuthor));

        holder.setText(R.id.item_user_tv, order.nickname);

        holder.setText(R.id.item_price_tv, String.format("%d", order.songPrice));

        holder.bindClick(R.id.item_raise_btn);
        Button button = (Button) holder.getView(R.id.item_raise_btn);
        // The button is enabled only when order.userId equals the stored id; a null order.userId
        // leaves it disabled.
        button.setEnabled(userId.equals(order.userId));
    }
}
