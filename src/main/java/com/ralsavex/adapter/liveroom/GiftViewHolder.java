/*
 * Caches the six child views of a gift grid cell; GiftGridAdapter fills it when the cell is
 * inflated and keeps it in the cell's tag.
 */
package com.ralsavex.adapter.liveroom;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class GiftViewHolder {

	RelativeLayout container;
	ImageView giftImage;
	TextView giftName;
	ImageView coinIcon;
	TextView coinCount;
	ImageView selectIcon;

}
