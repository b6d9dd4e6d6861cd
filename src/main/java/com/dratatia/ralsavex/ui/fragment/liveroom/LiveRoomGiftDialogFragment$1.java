package com.dratatia.ralsavex.ui.fragment.liveroom;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsavex.entity.LiveRoomGiftJsonEntity;
import com.ralsavex.model.animation.ChatFaceHelper;
import com.dratatia.ralsavex.R;

/**
 * Marks the tapped gift as selected. It clears the highlight and check icon on the grid's child
 * views, then stores the tapped item as the gift to send.
 */
class LiveRoomGiftDialogFragment$1 implements AdapterView.OnItemClickListener
{

    final LiveRoomGiftDialogFragment fragment;

    LiveRoomGiftDialogFragment$1(LiveRoomGiftDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        int len = parent.getCount();
        for(int i = 0; i < len; i++)
        {
            View chatfaceview = parent.getChildAt(i);
            RelativeLayout relativeLayout = (RelativeLayout)chatfaceview.findViewById(R.id.liveRoomGift_gridView_rl);
            ImageView chatfaceview_img = (ImageView)chatfaceview.findViewById(R.id.liveRoomGift_gridView_select_iv);
            // The value 4 is View.INVISIBLE. The check icon keeps its layout space while hidden.
            chatfaceview_img.setVisibility(4);
            ChatFaceHelper.setFaceBackground(relativeLayout, i);
        }

        // The item comes from this page's adapter. The adapter position maps to this page's slice.
        fragment.selectList = (LiveRoomGiftJsonEntity.List)parent.getAdapter().getItem(position);
        RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.liveRoomGift_gridView_rl);
        relativeLayout.setBackgroundResource(R.drawable.liveroomgift_all_border_select);
        ImageView chatfaceview_img = (ImageView)view.findViewById(R.id.liveRoomGift_gridView_select_iv);
        // The value 0 is View.VISIBLE.
        chatfaceview_img.setVisibility(0);
    }
}
