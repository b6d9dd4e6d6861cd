package base.fragment.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * One SimpleListAdapter row; looks up child views by id once and keeps them.
 */
public class ListViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();
    private final View itemView;

    ListViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getView(int id) {
        View view = views.get(id);
        // A missing id stores null, which reads as absent, so it is searched for again on every
        // call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
