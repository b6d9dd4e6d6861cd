package com.ralsavex.entity;

/**
 * Club fields; holds a back reference to the owning message.
 */
public class ChatMessageEntity$Club {
	public String id;
	public String name;	
	public String level;
	
	final ChatMessageEntity entity;
	public ChatMessageEntity$Club(ChatMessageEntity chatMessageEntity){
		entity = chatMessageEntity;
	}
}
