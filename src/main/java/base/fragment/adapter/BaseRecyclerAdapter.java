package base.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items that all use one row layout. Subclasses fill a row in
 * bindItem. Every child a row wires for clicks, through bindClick or setItemChildClickListener,
 * reaches the one OnItemClickListener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected final Context context;
    private final int layoutId;
    private List<T> data = new ArrayList<T>();
    private OnItemClickListener onItemClickListener;

    /**
     * Both kinds of click land here. A child wired with setItemChildClickListener is passed on to
     * onItemClick, so a recycler adapter has only one listener to set.
     */
    private final ViewHolder.ClickHandler clickHandler = new ViewHolder.ClickHandler() {
        @Override
        public void onItemClick(ViewGroup parent, View view, int position) {
            // Clicks made before setOnItemClickListener is called are dropped.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(parent, view, position);
            }
        }

        @Override
        public void onItemChildClick(ViewGroup parent, View view, int position) {
            onItemClick(parent, view, position);
        }
    };

    public BaseRecyclerAdapter(RecyclerView recyclerView, int layoutId) {
        // Only the context is kept; the adapter holds no reference to the RecyclerView itself.
        this.context = recyclerView.getContext();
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

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself. Passing parent still
        // applies the layout's own layout params.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(itemView, parent, clickHandler);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position is set before bindItem, so a click on a reused row reports the item it
        // shows now.
        holder.setPosition(position);
        bindItem(holder, position, data.get(position));
    }

    protected abstract void bindItem(ViewHolder holder, int position, T item);
}
