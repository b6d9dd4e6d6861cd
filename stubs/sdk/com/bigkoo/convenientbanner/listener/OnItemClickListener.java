// Stand-in for ConvenientBanner 2.0.x, which no registry serves: the page tap listener.
package com.bigkoo.convenientbanner.listener;

/**
 * Told the position of a tapped banner page.
 */
public interface OnItemClickListener {

    void onItemClick(int position);
}
