package com.ralsavex.entity;

/**
 * Receiver fields; coin, consume and levels are strings and need parsing.
 */
public class ChatMessageEntity$Tuser {
	public String pic;
	public String roomid;
	public String id;
	public String ico;
	public String nickname;
	public String coin;
	public String shell;
	public String status;
	public String consume_lazytimer;
	public String recommend_uid;
	public String fid;
	public String consume;
	public String gain;
	public String mountid;
	public String richlevel;
	public String recharge_money;
	public String singerlevel;
	public String vip;
	
	final ChatMessageEntity entity;
	public ChatMessageEntity$Tuser(ChatMessageEntity chatMessageEntity){
		entity = chatMessageEntity;
	}
}
