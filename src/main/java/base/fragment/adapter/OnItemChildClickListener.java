package base.fragment.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Told when a child view registered with ViewHolder.setItemChildClickListener is clicked in a
 * CommonAdapter row.
 */
public interface OnItemChildClickListener {

    /**
     * position is the row's position at its most recent bind.
     */
    void onItemChildClick(ViewGroup parent, View childView, int position);
}
