/*
 * Shows consumption log rows as three text columns, from left to right: product name, quantity and
 * amount consumed. Rows are never enabled.
 */
package com.ralsavex.adapter;

import android.content.Context;

import base.fragment.adapter.CommonAdapter;
import base.fragment.adapter.ViewHolder;

import com.ralsavex.entity.ConsumerLogEntity;
import com.dratatia.ralsavex.R;

/**
 * 消费中心记录适配器
 */
public class ConsumerLogAdapter extends CommonAdapter<ConsumerLogEntity.RowsEntity> {
    public ConsumerLogAdapter(Context c) {
        super(c, R.layout.layout_consumer_center_item);
    }

    @Override
    protected void convert(ViewHolder viewHolder, int position, ConsumerLogEntity.RowsEntity rowsEntity) {
        // setText returns the holder, which allows the chained calls.
        viewHolder
                .setText(R.id.left_tv, rowsEntity.productName)
                .setText(R.id.center_tv, rowsEntity.num)
                .setText(R.id.right_tv, rowsEntity.consume);
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes the ListView treat no row as clickable or
        // selectable.
        return false;
    }
}
