/*
 * Shows chat messages in a RecyclerView, turning each ChatInfo into styled text through the shared
 * ChatFormatter instance.
 */
package com.ralsavex.adapter.niuniu;

import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;

import base.fragment.adapter.BaseRecyclerAdapter;
import base.fragment.adapter.ViewHolder;

import com.ralsavex.entity.ChatInfo;
import com.ralsavex.utils.ChatFormatter;
import com.dratatia.ralsavex.R;

public class NiuniuChatAdapter extends BaseRecyclerAdapter<ChatInfo> {
    public NiuniuChatAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_niuniu_chat);
    }

    @Override
    protected void bindItem(ViewHolder holder, int position, ChatInfo chat) {
        // Only the first row hides the divider; both branches are needed because a recycled holder
        // keeps the visibility set for its last item.
        if (position == 0) {
            holder.setVisibility(R.id.nn_chat_divider, View.GONE);
        } else {
            holder.setVisibility(R.id.nn_chat_divider, View.VISIBLE);
        }
        Spanned sp = ChatFormatter.getInstance().format(chat);
        holder.getTextView(R.id.liveRoomChat_content_tv).setText(sp);
    }
}
