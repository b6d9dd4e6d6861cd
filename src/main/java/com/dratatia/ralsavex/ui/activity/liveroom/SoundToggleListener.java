/*
 * Switches the live room between its VIDEO and SOUND states when the menu item is clicked, and
 * keeps that state in the owning LiveRoomActivity's soundEnum field. Entering SOUND gives
 * LivePlayer a null view and puts a static background on the surface view. Entering VIDEO clears
 * that background, re-initialises LivePlayer, attaches the surface view and starts playing the
 * room's rtmp_up URL. The popup is dismissed after either branch.
 */
package com.dratatia.ralsavex.ui.activity.liveroom;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.nodemedia.LivePlayer;

import com.ralsavex.staticvariable.CguouguoEnum;
import com.dratatia.ralsavex.R;

class SoundToggleListener implements View.OnClickListener {
    final LiveRoomActivity activity;

    private PopupWindow popupWindow;

    public SoundToggleListener(LiveRoomActivity activity,PopupWindow popupWindow){
        this.activity = activity;
        this.popupWindow = popupWindow;
    }
    @Override
    public void onClick(View v) {
        // Both views are looked up inside the clicked view v, so this listener must be set on a
        // view that contains the icon and the label.
        ImageView imageView = (ImageView) v.findViewById(R.id.liveRoom_menu_sound_iv);
        TextView textView = (TextView) v.findViewById(R.id.liveRoom_menu_sound_tv);
        // Any value other than VIDEO, including null, takes the else branch and moves to VIDEO.
        if(activity.soundEnum== CguouguoEnum.LiveRoomFullSoundVideoFlag.VIDEO){
            imageView.setBackgroundResource(R.drawable.liveroom_hear);
            textView.setText(R.string.look);
            activity.soundEnum = CguouguoEnum.LiveRoomFullSoundVideoFlag.SOUND;
            activity.liveRoom_surfaceview.setBackgroundResource(R.drawable.ic_drawer);
            // Playback is not stopped here; the player only loses its render target.
            LivePlayer.setUIVIew(null);
            activity.liveRoom_surfaceview.invalidate();
        }else {
            imageView.setBackgroundResource(R.drawable.liveroom_eye);
            textView.setText(R.string.hear);
            activity.soundEnum = CguouguoEnum.LiveRoomFullSoundVideoFlag.VIDEO;
            activity.liveRoom_surfaceview.setBackgroundResource(0);
            // In this branch the order is init, then attach the view, then startPlay, so the
            // player has a surface before it plays.
            LivePlayer.init(activity.mContext);
            LivePlayer.setUIVIew(activity.liveRoom_surfaceview);
            activity.liveRoom_surfaceview.invalidate();
            LivePlayer.startPlay(activity.liveRoomDataSingletonCache.roomDetail.liveurl.rtmp_up);
        }
        popupWindow.dismiss();
    }
}
