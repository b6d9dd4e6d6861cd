package base.fragment.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * The same adapter as CommonRecyclerAdapter, under the name the live-push lists extend.
 */
public abstract class RecyclerCommonAdapter<T> extends CommonRecyclerAdapter<T> {

    /**
     * This adds nothing; subclasses still implement convert.
     */
    public RecyclerCommonAdapter(RecyclerView recyclerView, int layoutId) {
        super(recyclerView, layoutId);
    }
}
