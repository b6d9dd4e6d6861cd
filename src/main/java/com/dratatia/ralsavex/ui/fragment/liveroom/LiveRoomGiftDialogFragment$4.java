package com.dratatia.ralsavex.ui.fragment.liveroom;

import com.ralsavex.widget.live.OnNumberClickListener;

/**
 * Receives the picked preset amount. The value -1 means the custom-amount dialog should open.
 */
class LiveRoomGiftDialogFragment$4 implements OnNumberClickListener
{

    final LiveRoomGiftDialogFragment fragment;

    LiveRoomGiftDialogFragment$4(LiveRoomGiftDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onNumberClick(int pValue)
    {
        // Any other value is written into the amount field as a plain integer.
        if(pValue != -1)
            fragment.liveRoom_gift_giftNumber_et.setText(String.format("%d", new Object[] {
                Integer.valueOf(pValue)
            }));
        else
            // 显示输入框
            fragment.mInputNumberDialog.show();
    }
}
