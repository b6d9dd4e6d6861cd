package com.dratatia.ralsavex.ui.fragment.liveroom;

import com.ralsavex.widget.InputNumberListener;

/**
 * Called when a custom amount has been typed. It closes both dialogs and copies the text into the
 * amount field.
 */
class LiveRoomGiftDialogFragment$5 implements InputNumberListener
{

    final LiveRoomGiftDialogFragment fragment;

    LiveRoomGiftDialogFragment$5(LiveRoomGiftDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(String text)
    {
        // Reselects the currently selected amount so the chooser's state stays consistent after a
        // custom entry.
        fragment.mChooseNumberDialog.selectItem(fragment.mChooseNumberDialog.getSelectedAmount());
        fragment.mChooseNumberDialog.dismiss();
        fragment.mInputNumberDialog.dismiss();
        fragment.liveRoom_gift_giftNumber_et.setText(String.format("%s", new Object[] {
            text
        }));
        // 清空输入框
        fragment.mInputNumberDialog.setInputText("");
    }
}
