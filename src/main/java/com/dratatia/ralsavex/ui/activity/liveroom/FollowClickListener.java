/*
 * Handles the follow item of a room popup menu: a logged-in user triggers the activity's follow
 * request, anyone else gets the login popup, and the menu closes either way.
 */
package com.dratatia.ralsavex.ui.activity.liveroom;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 直播间关注/取消关注点击监听器
 */
class FollowClickListener implements View.OnClickListener {
    private PopupWindow popupWindow;
    final LiveRoomActivity activity;

    public FollowClickListener(LiveRoomActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        // A non-null userStatus is what counts as logged in here; the login popup is anchored to
        // the chat fragment's gift send view.
        if (activity.liveRoomDataSingletonCache.userStatus != null) {
            activity.httpFollowArtists();
        } else {
            activity.liveRoomChatRoomFragment.openPopupWindowByLogin(activity.liveRoomChatRoomFragment.liveRoom_msg_gift_send_tv);
        }
        popupWindow.dismiss();
    }

}
