package com.dratatia.ralsavex.ui.fragment.liveroom;

import android.view.MotionEvent;
import android.view.View;

/**
 * Intercepts popup touches so an outside tap closes the popup.
 */
class LiveRoomGiftDialogFragment$8 implements android.view.View.OnTouchListener
{

    final LiveRoomGiftDialogFragment fragment;

    LiveRoomGiftDialogFragment$8(LiveRoomGiftDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // The value 4 is MotionEvent.ACTION_OUTSIDE. Returning true consumes that touch, and all
        // other touches pass through.
        if(event.getAction() == 4)
        {
            fragment.personPopupWindow.dismiss();
            return true;
        } else
        {
            return false;
        }
    }
}
