// Stand-in for RecyclerViewHeader 1.x, which no registry serves: a header view laid over the top
// of a RecyclerView that scrolls with the list. The item decoration that makes room for it is the
// project's own class a.
package com.bartoszlipinski.recyclerviewheader;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Header of a RecyclerView. attachTo puts the list and the header together in a FrameLayout in the
 * list's place (with the list's layout params), adds the decoration a, which leaves the header's
 * height free above the first row, and keeps the header on that free space as the list scrolls.
 * Once the first row has scrolled out of the list, the header is moved out of sight with it.
 */
public class RecyclerViewHeader extends RelativeLayout {

    /** The list is laid out reversed, so the free space is below the first row (read by a). */
    boolean d;
    private RecyclerView recycler;
    private a decoration;

    public RecyclerViewHeader(Context context) {
        super(context);
    }

    /** For a header written in a layout, as the library's own layouts may be. */
    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A header holding the views of the given layout. */
    public static RecyclerViewHeader fromXml(Context context, int layoutRes) {
        RecyclerViewHeader header = new RecyclerViewHeader(context);
        LayoutInflater.from(context).inflate(layoutRes, header, true);
        return header;
    }

    /** Call after the list has its layout manager. */
    public void attachTo(RecyclerView recyclerView) {
        recycler = recyclerView;
        RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            d = ((LinearLayoutManager) layoutManager).getReverseLayout();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            d = ((StaggeredGridLayoutManager) layoutManager).getReverseLayout();
        }

        ViewGroup parent = (ViewGroup) recycler.getParent();
        int index = parent.indexOfChild(recycler);
        ViewGroup.LayoutParams params = recycler.getLayoutParams();
        parent.removeViewAt(index);
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(recycler, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.addView(frame, index, params);

        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = bottom - top;
                if (decoration == null || height != oldBottom - oldTop) {
                    if (decoration != null) {
                        recycler.removeItemDecoration(decoration);
                    }
                    decoration = new a(RecyclerViewHeader.this, recycler.getLayoutManager(), height);
                    recycler.addItemDecoration(decoration);
                }
            }
        });
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                follow();
            }
        });
        recycler.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                follow();
            }
        });
    }

    /** Puts the header on the free space of the first row, or out of sight when that row is gone. */
    private void follow() {
        RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();
        View first = layoutManager.findViewByPosition(0);
        if (first != null) {
            setTranslationY(d ? layoutManager.getDecoratedBottom(first) - getHeight()
                    : layoutManager.getDecoratedTop(first));
        } else if (layoutManager.getItemCount() == 0) {
            setTranslationY(0);
        } else {
            setTranslationY(-getHeight());
        }
    }
}
