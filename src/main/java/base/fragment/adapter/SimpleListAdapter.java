/*
 * Adapts an untyped list to a ListView. getView inflates a row when no recycled view is given,
 * keeps a ListViewHolder in its tag for later calls, and asks bindView to fill it for each
 * position.
 */
package base.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over an untyped list with one row layout; subclasses read dataList and fill a
 * row in bindView.
 */
public abstract class SimpleListAdapter extends BaseAdapter {

    /**
     * Held by reference with no setter; after changing the list the caller must call
     * notifyDataSetChanged.
     */
    protected final List<?> dataList;
    private final Context context;
    private final int layoutId;

    public SimpleListAdapter(Context context, List<?> dataList, int layoutId) {
        this.context = context;
        this.dataList = dataList;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ListViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }
        // ListViewHolder keeps no position and wires no clicks, so bindView gets the position as
        // an argument.
        bindView(holder, position);
        return convertView;
    }

    protected abstract void bindView(ListViewHolder holder, int position);
}
