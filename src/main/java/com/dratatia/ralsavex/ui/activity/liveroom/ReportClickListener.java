/*
 * Opens the report screen from a room popup menu for a logged-in user, shows the login popup
 * otherwise, and closes the menu in both cases.
 */
package com.dratatia.ralsavex.ui.activity.liveroom;

import android.view.View;
import android.widget.PopupWindow;

import com.ralsavex.utils.ActivityLauncher;

/**
 * 直播间举报点击监听器
 */
class ReportClickListener implements View.OnClickListener {
    private PopupWindow popupWindow;
    final LiveRoomActivity activity;

    public ReportClickListener(LiveRoomActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        if (activity.liveRoomDataSingletonCache.userStatus != null) {
            // ReportActivity reads its room id from LiveRoomDataCache, not from anything passed
            // here.
            ActivityLauncher.start(activity, ReportActivity.class, null, false);//举报界面
        } else {
            activity.liveRoomChatRoomFragment.openPopupWindowByLogin(activity.liveRoomChatRoomFragment.liveRoom_msg_gift_send_tv);
        }
        popupWindow.dismiss();
    }

}
