/*
 * Declares the view operations a live room can ask for: expression and prop animations, video and
 * socket connection, first-recharge barrage display, input visibility, and switching tabs after a
 * gift is sent.
 */
package com.dratatia.ralsavex.ui.fragment.liveroom;

import android.widget.ImageView;

import com.ralsavex.entity.ChatInfo;

public interface LiveRoomViewCallback {

    /*跑表情动画*/
    void showAnimator(ChatInfo info);
    void connectVideo(ChatInfo info);
    void connectLiveRoomSocket(int dynamicLayout);
    /*是否显示首充弹幕*/
    void showRoomHeadlines(boolean headlines);
    /*显示首充用户进出弹幕*/
    void showRoomHeadlines(ChatInfo info);
    void showEditText();
    void goneInputAndFace();
    /*显示国国道具动画*/
    void showGuoGuoAnimator(ImageView v);
    void setGuoGuoNumber(String number);
    /*赠送礼物后将主播选中切切换到送礼tab*/
    void setTabFroSendGift(int tab);
}
