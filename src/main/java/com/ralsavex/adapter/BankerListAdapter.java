/*
 * Binds banker ranking rows so that the first three positions show a rank image and later
 * positions show their 1-based rank as text. Each row also shows the banker's nickname.
 */
package com.ralsavex.adapter;

import android.content.Context;
import android.view.View;

import base.fragment.adapter.CommonAdapter;
import base.fragment.adapter.ViewHolder;

import com.ralsavex.entity.BankerListEntity;
import com.dratatia.ralsavex.R;

/**
 * 庄家排行列表适配器
 */
public class BankerListAdapter extends CommonAdapter<BankerListEntity.BankerEntity> {

    public BankerListAdapter(Context c) {
        super(c, R.layout.list_item_banker);
    }

    @Override
    protected void convert(ViewHolder viewHolder, int position, BankerListEntity.BankerEntity bankerEntity) {
        // 前三名显示对应的排名图标
        if (position < 3) {
            viewHolder.setVisibility(R.id.item_ranking_iv, View.VISIBLE);
            viewHolder.setVisibility(R.id.item_ranking_tv, View.INVISIBLE);
            // Positions 0, 1 and 2 add to the constant to select three consecutive image resource
            // ids.
            viewHolder.setImageResource(R.id.item_ranking_iv, 2130838261 + position);
        } else {
            // Both visibilities are set in each branch because a recycled row may still carry the
            // other branch's state. INVISIBLE keeps the hidden view's space so both variants line
            // up. Position 3 shows "4".
            viewHolder.setVisibility(R.id.item_ranking_tv, View.VISIBLE);
            viewHolder.setVisibility(R.id.item_ranking_iv, View.INVISIBLE);
            viewHolder.setText(R.id.item_ranking_tv, String.format("%d", position+1));
        }

        viewHolder.setText(R.id.item_username_tv, bankerEntity.nickName);
    }
}
