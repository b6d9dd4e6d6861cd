/*
 * Bundles the views of a gift-sending display so they can be passed around as one object: three
 * containers, the sender's avatar and name, the gift name and image, and the count text.
 */
package com.ralsavex.entity;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LivePushAnimationControls {
	public RelativeLayout livepush_sendgift_id;
	public RelativeLayout livePush_user_sendGift_rl;
	public RelativeLayout livePush_user_partInfo_rl;
	public ImageView livePush_user_sendGift_userAvatar;
	public TextView livePush_user_sendGift_name;
	public TextView livePush_user_sendGift_giftName;
	public ImageView livePush_user_sendGift_image;
	public TextView livePush_user_sendGift_number;
	/**
	 * Parameters are positional and several share a type, so swapping two RelativeLayout or
	 * TextView arguments compiles but binds the wrong view.
	 */
	public LivePushAnimationControls(RelativeLayout sendgift_id, RelativeLayout sendgift_rl, RelativeLayout part_info_rl,
									 ImageView avatar,TextView name,TextView giftName,ImageView giftImg,TextView sendNumber){
		livepush_sendgift_id = sendgift_id;
		livePush_user_sendGift_rl = sendgift_rl;
		livePush_user_partInfo_rl = part_info_rl;
		livePush_user_sendGift_userAvatar = avatar;
		livePush_user_sendGift_name = name;
		livePush_user_sendGift_giftName = giftName;
		livePush_user_sendGift_image = giftImg;
		livePush_user_sendGift_number = sendNumber;
	}
}
