package com.dratatia.ralsavex.ui.fragment.liveroom;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the amount field opens the choose-number dialog.
 */
class LiveRoomGiftDialogFragment$3 implements android.view.View.OnTouchListener
{

    final LiveRoomGiftDialogFragment fragment;

    LiveRoomGiftDialogFragment$3(LiveRoomGiftDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        fragment.mChooseNumberDialog.show();
        // Returning false lets the field handle the touch normally too.
        return false;
    }
}
