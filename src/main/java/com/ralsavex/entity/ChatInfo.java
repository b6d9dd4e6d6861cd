/*
 * Serializable chat record of string fields for users, gifts and live state, plus a nested
 * RoomTouTiao13 created with a link back to this record.
 */
package com.ralsavex.entity;

import java.io.Serializable;

public class ChatInfo implements Serializable {
	public String livestatus;
	public String fuserid;
	public String fusername;
	public String tuserid;
	public String tusername;
	public String mountname;
	public String mountid;
	public String livename;
	public String liveplan;
	public String pubwelcome;
	public String message;
	public boolean isHandle = false;
	/**
	 * Starts at -1 and is separate from chatType below, which starts at 0.
	 */
	public int type = -1;
	public String showimg;
	public String giftid;
	public String giftnum;
	public String giftname;
	public String gifttype;
	public String giftsortidx;
	public String tuserlevel;
	public String fuserlevel;
	public String ext;
	public String update_down_url;
	public int chatType = 0;//0 -> 直播间消息，1 ->房间消息, 2->直播间礼物消息
	/**
	 * Created eagerly with this as owner, so it is never null after construction; serializing it
	 * also serializes the owning ChatInfo through the back-reference.
	 */
	public RoomTouTiao13 roomTouTiao13 = new RoomTouTiao13(this);

	public static class RoomTouTiao13 implements Serializable {
		public String showimg;
		public String type;
		public String num;
		public String id;
		public String name;

		final ChatInfo entity;
		public RoomTouTiao13(ChatInfo chatInfo){
			entity = chatInfo;
		}
	}
}
