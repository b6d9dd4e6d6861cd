/*
 * Binds ChooseNumberDialog's items to grid cells, drawing the fixed amounts from each item and the
 * trailing entry as a custom-input cell.
 */
package com.ralsavex.widget.live;

import android.content.Context;
import android.view.View;

import com.dratatia.ralsavex.R;

import base.fragment.adapter.CommonAdapter;
import base.fragment.adapter.ViewHolder;

class ChooseNumberAdapter extends CommonAdapter<ChooseNumberItem> {
    final ChooseNumberDialog dialog;

    public ChooseNumberAdapter(ChooseNumberDialog owner, Context context) {
        super(context, R.layout.layout_choose_number_item);
        dialog = owner;
    }
    @Override
    protected void convert(ViewHolder holder, int position, ChooseNumberItem item) {
        // Positions below the length of the dialog's amounts array are real amounts. With 9
        // amounts, position 8 shows 1314, and position 9 is the custom entry.
        int defaultAmountSize = dialog.amounts.length;
        if (position < defaultAmountSize) {
            holder
                    .setText(R.id.item_choose_number_tv, String.format("%d", item.getAmount()))
                    .setImageResource(R.id.item_choose_number_iv, item.getIconRes())
                    .setVisibility(R.id.item_choose_number_select_iv, item.isSelected() ? View.VISIBLE : View.INVISIBLE)
            ;
        } else {
            // The custom item holds -1 for both amount and icon, so a fixed label and the add
            // drawable are used instead of reading the item.
            holder
                    .setText(R.id.item_choose_number_tv, "自定义")
                    .setImageResource(R.id.item_choose_number_iv, R.drawable.add)
                    .setVisibility(R.id.item_choose_number_select_iv, item.isSelected() ? View.VISIBLE : View.INVISIBLE)
            ;
        }

    }
}
