package com.ralsavex.entity;

public class ChatMessageEntity$Family {
	public String id;
	public String name;	
	public String level;
	
	final ChatMessageEntity entity;
	public ChatMessageEntity$Family(ChatMessageEntity chatMessageEntity){
		entity = chatMessageEntity;
	}
}
