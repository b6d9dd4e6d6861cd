/*
 * Holds a face grid cell's image and text views, cached as the row's tag by FaceGridAdapter.
 */
package com.ralsavex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 表情适配器对应的ViewHolder
 */
class FaceViewHolder {

	ImageView image;
	TextView text;
    final FaceGridAdapter gridAdapter;

    FaceViewHolder(FaceGridAdapter gridAdapter) {
        this.gridAdapter = gridAdapter;
    }
}
