package com.ralsavex.entity;

/**
 * Keeps a back reference to the ChatInfo that created it.
 */
public class ChatInfo$RoomTouTiao13{
	public String showimg;
	public String type;
	public String num;
	public String id;
	public String name;
	
	final ChatInfo entity;
	public ChatInfo$RoomTouTiao13(ChatInfo chatInfo){
		entity = chatInfo;
	}
}
