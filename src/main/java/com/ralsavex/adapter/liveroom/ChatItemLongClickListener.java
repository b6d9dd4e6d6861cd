/*
 * Opens the adapter's copy popup when a chat row is long-pressed, using the row position and
 * message text captured when the row was bound.
 */
package com.ralsavex.adapter.liveroom;

import android.view.View;

public class ChatItemLongClickListener implements View.OnLongClickListener {
	int position;
	View view;
	private String message;
	
	final ChatMessageAdapter adapter;
	
	@Override
	public boolean onLongClick(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		// The popup goes at a fixed horizontal offset of 20 and the row's screen y; returning true
		// consumes the press so no click follows.
		adapter.showMenu(v, 20, y, view, position,message);
		return true;
	}

	public ChatItemLongClickListener(ChatMessageAdapter adapter, View view,
			int position,String message) {
		this.adapter = adapter;
		this.position = position;
		this.view = view;
		this.message = message;
	}

}
