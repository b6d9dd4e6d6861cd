/*
 * Adapts a list of T to a ListView or GridView, one layout per row. getView inflates a row only
 * when no recycled view is given, builds a ViewHolder wired to clickHandler, keeps it in the
 * view's tag and runs initViewHolder once. On every call it then updates the holder's position and
 * hands the row to convert. Clicks on wired children come back through clickHandler to whichever
 * of the two listeners is set.
 */
package base.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView and GridView adapter over a list of items that all use one row layout. Subclasses fill
 * a row in convert; the rows keep their ViewHolder in the view tag.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected final Context context;
    private final int layoutId;
    private List<T> data = new ArrayList<T>();
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    /**
     * Unlike the recycler adapter, child clicks go to their own listener here; a click with no
     * listener set is dropped.
     */
    private final ViewHolder.ClickHandler clickHandler = new ViewHolder.ClickHandler() {
        @Override
        public void onItemClick(ViewGroup parent, View view, int position) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(parent, view, position);
            }
        }

        @Override
        public void onItemChildClick(ViewGroup parent, View view, int position) {
            if (onItemChildClickListener != null) {
                onItemChildClickListener.onItemChildClick(parent, view, position);
            }
        }
    };

    public CommonAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    /**
     * Shows the given list itself, not a copy: later changes to it appear after
     * notifyDataSetChanged.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so the list must be modifiable; after setData that is the caller's own
     * list, which grows too.
     */
    public void addData(List<T> more) {
        data.addAll(more);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row; a recycled one must have come from this adapter,
        // since its tag is cast back to ViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView, parent, clickHandler);
            convertView.setTag(holder);
            initViewHolder(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set before convert so a reused row reports its new item: a row that showed position 0
        // and is rebound to 7 reports clicks as 7.
        holder.setPosition(position);
        convert(holder, position, getItem(position));
        return convertView;
    }

    /**
     * Called once for each new row, before its first convert.
     */
    protected void initViewHolder(ViewHolder holder) {
    }

    protected abstract void convert(ViewHolder holder, int position, T item);
}
