/*
 * A bottom dialog that offers nine preset gift amounts plus a custom entry in a grid. onCreate
 * finds the views, builds the items and adapter, then binds listeners, in that order. Picking a
 * preset marks it selected, reports its amount to the OnNumberClickListener and closes the dialog.
 * Picking the custom entry reports -1 and leaves the dialog open.
 */
package com.ralsavex.widget.live;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratatia.ralsavex.R;

import base.fragment.base.fragment.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义对话框，选择礼物数量
 */

public class ChooseNumberDialog extends Dialog
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Parallel to amountIcons: initItems reads both at the same index, so the two arrays must keep
     * the same length and order.
     */
    int[] amounts = {1, 5, 10, 50, 99, 100, 300, 520, 1314};
    private int[] amountIcons = {
            R.drawable.oned,
            R.drawable.five,
            R.drawable.ten,
            R.drawable.v,
            R.drawable.xiao,
            R.drawable.xin,
            R.drawable.love,
            R.drawable.gift_520,
            R.drawable.yisyis
    };
    /**
     * Index of the item marked selected when the items are built; 0 means amount 1 starts
     * selected.
     */
    private int selectedIndex = 0;
    private Context context;

    public ChooseNumberDialog(Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
    }

    private ChooseNumberAdapter adapter;
    private List<ChooseNumberItem> items;
    private TextView cancelView;
    private GridView gridView;
    private OnNumberClickListener listener;
    private LinearLayout rootLayout;

    private void initViews() {
        gridView = (GridView) findViewById(R.id.choose_number_gv);
        cancelView = (TextView) findViewById(R.id.choose_number_cancel_tv);
        rootLayout = (LinearLayout) findViewById(R.id.dialog_choose_number_ll);
    }


    /**
     * Adds one item per preset amount, marks the one at selectedIndex, then appends the custom
     * entry (amount -1, icon -1) last. gridView must already be found, which is why initViews runs
     * first.
     */
    private void initItems() {
        items = new ArrayList<>();
        for (int i = 0; i < amounts.length; i++) {
            items.add(new ChooseNumberItem(this,amounts[i], amountIcons[i], false));
        }
        items.get(selectedIndex).setSelected(true);
        items.add(new ChooseNumberItem(this,-1, -1, false));

        adapter = new ChooseNumberAdapter(this,context);
        gridView.setAdapter(adapter);
        adapter.setData(items);
    }

    private void bindListeners() {
        cancelView.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        rootLayout.setOnClickListener(this);
    }

    /**
     * The position of the trailing custom entry. Returns 0 until onCreate has created the adapter.
     */
    public int getCustomItemPosition() {
        // The adapter is created in onCreate, so before that there is no list to measure and 0 is
        // returned.
        if (adapter == null) {
            return 0;
        }
        List<ChooseNumberItem> itemList = adapter.getData();
        // With nine presets plus the custom entry this is 9.
        return itemList.size() - 1;
    }

    /**
     * Clears every selection flag, then sets one, so exactly one item shows the check mark
     * afterwards. The adapter must exist (onCreate has run), and position must be within the list.
     */
    public void selectItem(int position) {
        selectedIndex = position;
        List<ChooseNumberItem> itemList = adapter.getData();
        LogUtils.debug("ChooseNumberDialog", "onItemClick: data size: " + itemList.size());
        for (ChooseNumberItem item : itemList) {
            item.setSelected(false);
        }
        ChooseNumberItem item = itemList.get(position);
        item.setSelected(true);
        adapter.notifyDataSetChanged();

        if (listener != null) {
            // For the custom position this would report -1, since that item's amount is -1.
            listener.onNumberClick(item.getAmount());
        }
    }

    public void setOnNumberClickListener(OnNumberClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Taps on the root layout and on the cancel text both close the dialog.
            case R.id.dialog_choose_number_ll:
            case R.id.choose_number_cancel_tv:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_number);
        initViews();
        initItems();
        bindListeners();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Presets select and dismiss; any other position (the custom entry) only reports -1 and
        // keeps the dialog open for the listener to handle.
        if (position < amounts.length && position >= 0) {
            selectItem(position);
            dismiss();
        } else {
            if (listener != null) {
                listener.onNumberClick(-1);
            }
        }
    }
}
