package com.ralsavex.entity;

/**
 * Sender fields; all kept as strings, including levels and ids.
 */
public class ChatMessageEntity$Fuser {
	public String nickname;
	public String gm;
	public String ico;
	public String id;
	public String roomid;
	public String show_mount_effect;
	public String pic;
	public String viewtime;
	public String coin_light;
	public String mountid;
	public String singerleft;
	public String richleft;
	public String richlevel;
	public String singerlevel;
	public String richratio;
	public String singerratio;
	/**
	 * May be null when the message carries no icon data.
	 */
	public ChatMessageEntity$New_ico new_ico;
	public String spoker_type;
	public String spoker_id;
	public String spoker_sid;
	public String club_role;
	public String club_id;
	
	final ChatMessageEntity entity;
	public ChatMessageEntity$Fuser(ChatMessageEntity chatMessageEntity){
		entity = chatMessageEntity;
	}
}
