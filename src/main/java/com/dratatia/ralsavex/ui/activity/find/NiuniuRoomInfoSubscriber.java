/*
 * Applies one room-info result. onNext casts the emitted value, and onRoomInfo checks the string
 * status: any status other than "1", including null, leaves the screen and the cache untouched. On
 * success, the whole result is stored in niuniuRoomSingletonCache, which the bet subscriber later
 * updates. Then the anchor name, stream address, overlays, chat socket, avatar and coin labels are
 * set, in that order.
 */
package com.dratatia.ralsavex.ui.activity.find;

import android.text.TextUtils;
import android.view.View;

import base.fragment.base.fragment.util.PrefsUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.ralsavex.entity.NiuniuRoomData;
import com.ralsavex.model.SubscriberAdapter;
import com.ralsavex.widget.CircleTransform;
import com.dratatia.ralsavex.R;

/**
 * Room-info result: applies data only when status is "1"; then caches it, plays the stream if
 * live, sets up volume, chat and the user panel.
 */
class NiuniuRoomInfoSubscriber extends SubscriberAdapter {
    final NiuNiuRoomActivity activity;

    NiuniuRoomInfoSubscriber(NiuNiuRoomActivity activity) {
        this.activity = activity;
    }

    public void onRoomInfo(NiuniuRoomData roomData) {
        // Putting the literal first makes a null status give false instead of throwing.
        if ("1".equals(roomData.status)) {
            this.activity.niuniuRoomSingletonCache.roomData = roomData;
            // A null or empty anchor nickname shows 暂无主播 instead.
            this.activity.nn_singer_name_tv.setText(TextUtils.isEmpty(roomData.roomData.singerNickname) ? "暂无主播" : roomData.roomData.singerNickname);
            // videoUrl is stored whether or not the room is live; it is played only in the branch
            // below.
            this.activity.videoUrl = roomData.roomData.rtmpDown;
            // The stream and volume controls are started only when liveStatus is "1"; otherwise
            // the overlays stay hidden.
            if ("1".equals(roomData.roomData.liveStatus)) {
                this.activity.livePlayerControl.play(this.activity.videoUrl);
                this.activity.nn_singer_info_rl.setVisibility(View.VISIBLE);
                this.activity.nn_volume_area_rl.setVisibility(View.VISIBLE);
                this.activity.initVolumeController();
            } else {
                this.activity.nn_singer_info_rl.setVisibility(View.INVISIBLE);
                this.activity.nn_volume_area_rl.setVisibility(View.INVISIBLE);
            }
            // 初始化聊天功能
            this.activity.initChatSocket();
            // The avatar falls back to the round default image while loading or on failure.
            Glide.with(this.activity.mContext).load((String) PrefsUtils.get(this.activity.mContext, "avatar", "")).placeholder(R.drawable.default_avatar_round).error(R.drawable.default_avatar_round).bitmapTransform(new Transformation[]{new CircleTransform(this.activity.mContext)}).into(this.activity.nn_room_avatar_iv);
            NiuniuRoomData.UserEntity userEntity = roomData.userData;
            // Without user data the panel shows an empty name and zero coins.
            if (userEntity != null) {
                this.activity.nn_room_username_tv.setText(userEntity.nickname);
                this.activity.nn_room_niu_coin_tv.setText(String.format("总牛币：%d", new Object[]{Integer.valueOf(userEntity.nCoin)}));
                // Usable coin is the total divided by 5 with truncation, the same rule the bet
                // subscriber uses. For example, 12 coins shows 可下注：2.
                this.activity.nn_room_useable_coin_tv.setText(String.format("可下注：%d", new Object[]{Integer.valueOf(userEntity.nCoin / 5)}));
                // Returning here skips the zero defaults below, which apply only when userData is
                // null.
                return;
            }
            this.activity.nn_room_username_tv.setText("");
            this.activity.nn_room_niu_coin_tv.setText(String.format("总牛币：%d", new Object[]{Integer.valueOf(0)}));
            this.activity.nn_room_useable_coin_tv.setText(String.format("可下注：%d", new Object[]{Integer.valueOf(0)}));
        }
    }

    @Override
    public void onNext(Object o) {
        onRoomInfo((NiuniuRoomData) o);
    }
}
