package com.ralsavex.entity;

/**
 * Gift id and price, both kept as strings.
 */
public class ChatMessageEntity$Gift {
	public String id;
	public String price;
	
	final ChatMessageEntity entity;
	public ChatMessageEntity$Gift(ChatMessageEntity chatMessageEntity){
		entity = chatMessageEntity;
	}
}
