package base.fragment.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Told when a clickable view of an adapter row is clicked.
 */
public interface OnItemClickListener {

    /**
     * view is the clicked child, and parent is the list the row was created in.
     */
    void onItemClick(ViewGroup parent, View view, int position);
}
