package com.ralsavex.entity;

import java.util.ArrayList;

/**
 * Icon data; user_badge is private and has no accessor here.
 */
public class ChatMessageEntity$New_ico {
	public ChatMessageEntity$Club club;
	public ChatMessageEntity$Family family;
	public String mount;
	public String isAnchor;
	public String gm;
	public String richlevel;
	public String singerlevel;
	public String vip;
	private ArrayList<ChatMessageEntity$User_badge> user_badge;
	final ChatMessageEntity entity;
	
	public ChatMessageEntity$New_ico(ChatMessageEntity chatMessageEntity){
		entity = chatMessageEntity;
	}
}
