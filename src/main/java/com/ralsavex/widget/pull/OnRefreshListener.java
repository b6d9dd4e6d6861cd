package com.ralsavex.widget.pull;

/**
 * Told when a PullToRefreshLayout has been pulled far enough and released. The listener answers
 * with finishRefresh / finishLoadMore on the same layout once its request is done.
 */
public interface OnRefreshListener {

    /** Pulled down at the top of the content: reload from the start. */
    void onRefresh(PullToRefreshLayout pullToRefreshLayout);

    /** Pulled up at the bottom of the content: load the next page. */
    void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
}
