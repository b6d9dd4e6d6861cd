/*
 * Caches the views of one gift grid cell; GiftGridAdapter stores it as the cell's tag.
 */
package com.ralsavex.adapter.live;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class GiftGridHolder {
    FrameLayout frame;
    RelativeLayout rootLayout;
    ImageView giftIcon; // 礼物缩略图
    TextView giftNameText; // 礼物名称
    ImageView coinIcon;
    TextView coinCountText; // 所需果果数量
    ImageView selectedIcon; // 选中后显示
}
