package base.fragment.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row of a CommonAdapter or a recycler adapter. It looks up child views by id once and keeps
 * them, sets their content, and sends clicks on the children it wires to its adapter together with
 * the row's current position.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * The adapter side of the clicks: bindClick children go to onItemClick and
     * setItemChildClickListener children to onItemChildClick.
     */
    interface ClickHandler {

        void onItemClick(ViewGroup parent, View view, int position);

        void onItemChildClick(ViewGroup parent, View view, int position);
    }

    private final SparseArray<View> views = new SparseArray<View>();
    private final ViewGroup parent;
    private final ClickHandler clickHandler;
    /**
     * This is read when a click happens, not when the listener is wired, so it always reflects the
     * last bind.
     */
    private int position;

    /**
     * One listener per holder is shared by every wired child; v tells which child was clicked.
     */
    private final View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickHandler.onItemClick(parent, v, position);
        }
    };

    private final View.OnClickListener itemChildClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickHandler.onItemChildClick(parent, v, position);
        }
    };

    ViewHolder(View itemView, ViewGroup parent, ClickHandler clickHandler) {
        super(itemView);
        // This is the list the row was created for; it is passed to listeners unchanged.
        this.parent = parent;
        this.clickHandler = clickHandler;
    }

    /**
     * Set by the adapter each time the row is bound, so clicks report the item it shows now.
     */
    void setPosition(int position) {
        this.position = position;
    }

    public View getView(int id) {
        View view = views.get(id);
        // An id the row lacks gives null, and the set methods below then throw
        // NullPointerException.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public TextView getTextView(int id) {
        // Throws ClassCastException when the view with this id is not a TextView.
        return (TextView) getView(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) getView(id);
    }

    /**
     * Returns this so setters can be chained within one convert.
     */
    public ViewHolder setText(int id, CharSequence text) {
        getTextView(id).setText(text);
        return this;
    }

    public ViewHolder setImageResource(int id, int resId) {
        getImageView(id).setImageResource(resId);
        return this;
    }

    public ViewHolder setVisibility(int id, int visibility) {
        getView(id).setVisibility(visibility);
        return this;
    }

    public ViewHolder setBackgroundResource(int id, int resId) {
        getView(id).setBackgroundResource(resId);
        return this;
    }

    /**
     * A click on this child reaches the adapter's OnItemClickListener.
     */
    public void bindClick(int id) {
        // This replaces any click listener set on the child before, including one from
        // setItemChildClickListener.
        getView(id).setOnClickListener(itemClick);
    }

    /**
     * A click on this child reaches the OnItemChildClickListener of a CommonAdapter, and the
     * OnItemClickListener of a recycler adapter.
     */
    public void setItemChildClickListener(int id) {
        getView(id).setOnClickListener(itemChildClick);
    }
}
