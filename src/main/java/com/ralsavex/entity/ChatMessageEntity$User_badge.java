package com.ralsavex.entity;

/**
 * Private fields only; readable only through reflection-based mapping.
 */
public class ChatMessageEntity$User_badge {

	private String text;
	private String icon;
	private String condition_desc;
	final ChatMessageEntity entity;
	public ChatMessageEntity$User_badge(ChatMessageEntity chatMessageEntity){
		entity = chatMessageEntity;
	}
}
