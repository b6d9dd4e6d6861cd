/*
 * Binds payment log rows into a CustomPaylogItem: coin, method, money, status, order number and
 * time. Only the first row gets a 10dp top margin.
 */
package com.ralsavex.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import base.fragment.adapter.CommonAdapter;
import base.fragment.adapter.ViewHolder;

import base.fragment.base.fragment.util.ScreenUtils;

import com.ralsavex.entity.PaylogEntity;
import com.ralsavex.widget.CustomPaylogItem;
import com.dratatia.ralsavex.R;

/**
 * 支付记录列表适配器
 */
public class PaylogAdapter extends CommonAdapter<PaylogEntity.RowsEntity> {
    public PaylogAdapter(Context c) {
        super(c, R.layout.layout_paylog_item);
    }

    @Override
    protected void convert(ViewHolder viewHolder, int position, PaylogEntity.RowsEntity rowsEntity) {
        // The view with this id must be a CustomPaylogItem or the cast throws ClassCastException.
        CustomPaylogItem paylogItem = (CustomPaylogItem) viewHolder.getView(R.id.custom_paylog_item);
        paylogItem.setPaylogCoinValue(rowsEntity.coin);
        paylogItem.setPaylogMethodValue(rowsEntity.method_text);
        paylogItem.setPaylogMoneyValue(rowsEntity.money);
        paylogItem.setPaylogStatusValue(rowsEntity.status_text);
        paylogItem.setPaylogTradeNoValue(rowsEntity.order_no);
        paylogItem.setPaylogTmValue(rowsEntity.tm);

        // The cast requires the item's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) paylogItem.getLayoutParams();
        // The margin is reset to zero for other positions, because a recycled first-row view would
        // otherwise keep its 10dp top margin.
        if (position == 0)
            layoutParams.setMargins(0, ScreenUtils.dp2px(10f), 0, 0);
        else
            layoutParams.setMargins(0, 0, 0, 0);

        // Reapplying the params makes the view request a new layout with the changed margins.
        paylogItem.setLayoutParams(layoutParams);
    }
}
