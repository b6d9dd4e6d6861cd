/*
 * Item decoration that pushes the first row of a RecyclerView's items away from the header by a
 * fixed spacing. The constructor takes the row width from the layout manager's span count.
 * getItemOffsets gives that spacing to each child whose layout position falls inside the first
 * row, on the bottom edge when the header's d flag is set and on the top edge otherwise.
 */
package com.bartoszlipinski.recyclerviewheader;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

class a extends RecyclerView.ItemDecoration {

  final RecyclerViewHeader a;
  private int c;
  private int b;

  public a(RecyclerViewHeader header, RecyclerView.LayoutManager layoutManager,
                                 int spacing) {
    this.a = header;
    // These are exact class checks, so a subclass of LinearLayoutManager or GridLayoutManager
    // matches neither branch; c then stays 0 and no laid-out child gets spacing.
    if (layoutManager.getClass() == LinearLayoutManager.class) {
      this.c = 1;
    } else if (layoutManager.getClass() == GridLayoutManager.class) {
      this.c = ((GridLayoutManager) layoutManager).getSpanCount();
    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      this.c = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
    }
    this.b = spacing;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    int position = parent.getChildLayoutPosition(view);
    // only the first row makes room for the header
    int spacing;
    // With a span count of 3, positions 0, 1 and 2 get b pixels and position 3 onward gets 0.
    if (position < c) {
      spacing = this.b;
    } else {
      spacing = 0;
    }

    if (a.d) {
      outRect.bottom = spacing;
    } else {
      outRect.top = spacing;
    }


  }
}
