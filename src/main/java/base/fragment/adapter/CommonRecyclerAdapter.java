/*
 * Narrows the recycler adapter so subclasses fill rows through convert, which bindItem forwards
 * to.
 */
package base.fragment.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * BaseRecyclerAdapter whose subclasses fill a row in convert.
 */
public abstract class CommonRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    public CommonRecyclerAdapter(RecyclerView recyclerView, int layoutId) {
        super(recyclerView, layoutId);
    }

    /**
     * Final, so convert is the one binding hook a subclass can override.
     */
    @Override
    protected final void bindItem(ViewHolder holder, int position, T item) {
        convert(holder, position, item);
    }

    protected abstract void convert(ViewHolder holder, int position, T item);
}
