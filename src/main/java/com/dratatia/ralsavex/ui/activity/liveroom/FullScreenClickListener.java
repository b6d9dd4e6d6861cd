/*
 * Toggles the live room between landscape and portrait from a popup menu item, using the
 * activity's fullScreenEnum as the shared record of which mode is current, then closes the menu.
 */
package com.dratatia.ralsavex.ui.activity.liveroom;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsavex.staticvariable.CguouguoEnum;
import com.dratatia.ralsavex.R;

/**
 * 直播间竖屏/横屏点击监听器
 */
class FullScreenClickListener implements View.OnClickListener {
    private PopupWindow popupWindow;
    final LiveRoomActivity activity;

    public FullScreenClickListener(LiveRoomActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        ImageView liveRoom_menu_fullScreen_iv = (ImageView) view.findViewById(R.id.liveRoom_menu_fullScreen_iv);
        TextView liveRoom_menu_fullScreen_tv = (TextView) view.findViewById(R.id.liveRoom_menu_fullScreen_tv);
        // Any value other than NOFULLSCREEN is treated as full screen, so the else branch returns
        // to portrait; the flag is updated in both branches so the next click picks the opposite
        // mode.
        if (activity.fullScreenEnum == CguouguoEnum.LiveRoomFullScreenFlag.NOFULLSCREEN) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
            activity.fullScreenEnum = CguouguoEnum.LiveRoomFullScreenFlag.FULLSCREEN;
        } else {
            activity.fullScreenEnum = CguouguoEnum.LiveRoomFullScreenFlag.NOFULLSCREEN;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        }
        popupWindow.dismiss();
    }

}
