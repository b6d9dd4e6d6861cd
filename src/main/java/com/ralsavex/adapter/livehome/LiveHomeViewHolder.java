/*
 * Caches one home-list row's child views so LiveHomeAdapter finds them without repeated
 * findViewById calls.
 */
package com.ralsavex.adapter.livehome;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class LiveHomeViewHolder {
	RelativeLayout layout;
	TextView nickname; // 用户昵称
	TextView liveViewer;
	ImageView logo; // 用户头像
	TextView liveStatus; // 主播状态
	ImageView level; // 主播等级
}
