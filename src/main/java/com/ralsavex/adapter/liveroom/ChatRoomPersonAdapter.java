/*
 * Shows each ChatRoomPersonEntity's name in a list row; inflation and holder reuse are left to
 * SimpleListAdapter, and only the per-row binding is done here.
 */
package com.ralsavex.adapter.liveroom;

import android.content.Context;
import android.widget.TextView;

import base.fragment.adapter.ListViewHolder;
import base.fragment.adapter.SimpleListAdapter;

import com.ralsavex.entity.ChatRoomPersonEntity;
import com.dratatia.ralsavex.R;

import java.util.ArrayList;

public class ChatRoomPersonAdapter extends SimpleListAdapter{

	public ChatRoomPersonAdapter(Context context, ArrayList<ChatRoomPersonEntity> list, int layoutId) {
		super(context, list, layoutId);
	}

	@Override
	protected void bindView(ListViewHolder holder, int position) {
		TextView nameView = (TextView) holder.getView(R.id.liveRoomGift_person_item_tv);
		// Entries of dataList are cast to ChatRoomPersonEntity, the list type the constructor
		// takes.
		ChatRoomPersonEntity entity = (ChatRoomPersonEntity) dataList.get(position);
		nameView.setText(entity.name);
	}

}
