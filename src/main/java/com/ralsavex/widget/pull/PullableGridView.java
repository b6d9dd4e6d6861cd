/*
 * Wraps whatever adapter is set in HeaderAdapter, which reserves numColumns positions per header
 * ahead of the wrapped items and shifts every position-based call by that amount. The first
 * position of each header row returns its FullWidthLayout, sized to the grid's whole inner width.
 * The other positions in that row return invisible HeaderFillers that copy the cell's height, so
 * the row is as tall as the header. headerCells and numColumns are shared with the inner classes,
 * and addHeaderView and setNumColumns notify the wrapper so counts and positions are recomputed.
 */
package com.ralsavex.widget.pull;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * The content of a PullToRefreshLayout: a GridView that can also show header views above its
 * items, each across the full width. A header takes a whole row, so it counts as numColumns
 * cells: with two columns and one header, the adapter's item 0 is at position 2 for
 * setOnItemClickListener. Header cells are not clickable. Needs a fixed android:numColumns.
 */
public class PullableGridView extends GridView {

    /** One full-width cell per header view, kept across adapter changes. */
    private final ArrayList<FullWidthLayout> headerCells = new ArrayList<FullWidthLayout>();
    /** Set from the constructor through setNumColumns, so it has no initializer. */
    private int numColumns;
    /**
     * Null until setAdapter receives a non-null adapter; addHeaderView and setNumColumns only
     * notify when it exists.
     */
    private HeaderAdapter headerAdapter;

    public PullableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        // The header cell count is headerCells.size() times numColumns, so with one header a
        // change from 2 to 3 columns moves the first item from position 2 to position 3.
        super.setNumColumns(numColumns);
        this.numColumns = numColumns;
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds a row above the items, below any header added before.
     */
    public void addHeaderView(View header) {
        FullWidthLayout cell = new FullWidthLayout(getContext());
        cell.addView(header, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerCells.add(cell);
        // A wrapper built later sees headers through the shared list; one that already exists
        // needs this notification to show a new header.
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows adapter's items after the header rows.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (headerAdapter != null) {
            // Unregisters the old wrapper's observer, so the adapter it wrapped stops calling into
            // a wrapper the grid no longer uses.
            headerAdapter.detach();
        }
        // A null adapter clears the grid entirely, headers included.
        headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    /**
     * Holds a header and takes the grid's full inner width, although the grid places it in the
     * first column.
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the grid's last measured width. With 720 and 16 padding on each side, the
            // header is measured exactly 688 wide, whatever column width it was offered.
            int width = PullableGridView.this.getMeasuredWidth() - PullableGridView.this.getPaddingLeft()
                    - PullableGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * An invisible cell beside a header, as tall as the header: the grid starts the next row below
     * the last cell of a row.
     */
    private static class HeaderFiller extends View {

        private final FullWidthLayout cell;

        HeaderFiller(Context context, FullWidthLayout cell) {
            super(context);
            this.cell = cell;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width follows the column spec the grid passes; height copies whatever height the
            // header's cell last measured to.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), cell.getMeasuredHeight());
        }
    }

    /**
     * Puts numColumns cells in front of the wrapped adapter for each header: the header itself in
     * the first column and HeaderFillers in the others.
     */
    private class HeaderAdapter extends BaseAdapter {

        private final ListAdapter adapter;
        /**
         * Forwards the wrapped adapter's changes to the grid, because the grid observes only this
         * wrapper.
         */
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
        }

        void detach() {
            adapter.unregisterDataSetObserver(observer);
        }

        private int headerCellCount() {
            // Two headers in three columns reserve 6 positions.
            return headerCells.size() * numColumns;
        }

        @Override
        public int getCount() {
            return headerCellCount() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            int headerCellCount = headerCellCount();
            // Header positions have no item and an id of -1. Item positions are shifted back by
            // the header cells, so with 6 header cells, position 6 is the wrapped adapter's item
            // 0.
            return position < headerCellCount ? null : adapter.getItem(position - headerCellCount);
        }

        @Override
        public long getItemId(int position) {
            int headerCellCount = headerCellCount();
            return position < headerCellCount ? -1 : adapter.getItemId(position - headerCellCount);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        /**
         * Header cells are never recycled, so a header view stays in its own cell.
         */
        @Override
        public int getItemViewType(int position) {
            int headerCellCount = headerCellCount();
            return position < headerCellCount ? AdapterView.ITEM_VIEW_TYPE_IGNORE
                    : adapter.getItemViewType(position - headerCellCount);
        }

        @Override
        public int getViewTypeCount() {
            // No extra view type is needed, because header positions report ITEM_VIEW_TYPE_IGNORE
            // instead of a type of their own.
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Any header makes some positions disabled, so this is true only when there are no
            // headers and the wrapped adapter has every item enabled.
            return headerCells.isEmpty() && adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            int headerCellCount = headerCellCount();
            return position >= headerCellCount && adapter.isEnabled(position - headerCellCount);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCellCount = headerCellCount();
            if (position >= headerCellCount) {
                // Views the grid recycles here come only from item positions, because header cells
                // are excluded from recycling.
                return adapter.getView(position - headerCellCount, convertView, parent);
            }
            // position / numColumns picks the header and position % numColumns picks the column.
            // With 3 columns, position 3 is header 1's own cell, and positions 4 and 5 are fillers
            // beside it.
            FullWidthLayout cell = headerCells.get(position / numColumns);
            // Fillers are created anew on every call; only the header cell itself is reused.
            return position % numColumns == 0 ? cell : new HeaderFiller(parent.getContext(), cell);
        }
    }
}
