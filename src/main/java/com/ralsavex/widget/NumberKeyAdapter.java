/*
 * Adapter for InputNumberDialog's keypad grid; it sets each cell's text view to the key's label,
 * using the item layout given to CommonAdapter.
 */
package com.ralsavex.widget;

import android.content.Context;

import com.dratatia.ralsavex.R;

import base.fragment.adapter.CommonAdapter;
import base.fragment.adapter.ViewHolder;

/**
 * 数字键盘 适配器
 */
class NumberKeyAdapter extends CommonAdapter<NumberKeyItem> {
    
    final InputNumberDialog owner;

    public NumberKeyAdapter(InputNumberDialog owner, Context context) {
        super(context, R.layout.layout_input_number_item);
        this.owner = owner;
    }

    @Override
    protected void convert(ViewHolder holder, int position, NumberKeyItem item) {
        holder.setText(R.id.item_input_number_tv, item.getLabel());
    }
}
