/*
 * Caches a chat row's layout and text view; ChatMessageAdapter stores it in the row's tag and
 * fills both fields when the row is inflated.
 */
package com.ralsavex.adapter.liveroom;

import android.widget.LinearLayout;

import com.ralsavex.widget.MTextView;

class ChatViewHolder{

	final ChatMessageAdapter adapter;
	LinearLayout layout;
	MTextView content;
	
	ChatViewHolder(ChatMessageAdapter adapter) {
		this.adapter = adapter;
	}
}
