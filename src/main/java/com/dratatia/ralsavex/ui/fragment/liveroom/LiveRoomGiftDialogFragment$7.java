package com.dratatia.ralsavex.ui.fragment.liveroom;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Handles a recipient tapped in the popup. It shows that person's name and stores the position
 * used by sendGift.
 */
class LiveRoomGiftDialogFragment$7 implements AdapterView.OnItemClickListener
{

    final LiveRoomGiftDialogFragment fragment;

    final TextView showTextView;

    LiveRoomGiftDialogFragment$7(LiveRoomGiftDialogFragment fragment, TextView textview)
    {
        this.fragment = fragment;
        showTextView = textview;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        showTextView.setText(fragment.liveRoomDataSingletonCache.chatPersons.get(position).name);
        // The position indexes chatPersons directly, because the popup's adapter is built from
        // that same list.
        fragment.personListIndex = position;
        if(fragment.personPopupWindow != null && fragment.personPopupWindow.isShowing())
            fragment.personPopupWindow.dismiss();
    }
}
