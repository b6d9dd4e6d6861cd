/*
 * Gson fills one page of rooms, and ChannelDataCache appends each page's rooms to the channel's
 * kept RoomList, copying totalPages and total over.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the home room list; Serializable because ChannelData keeps it.
 */
public class RoomList extends RalsavexBaseEntity implements Serializable {
	/**
	 * Starts empty rather than null, so addAll and clear work on a cached list before any page has
	 * arrived.
	 */
	public ArrayList<Room> rooms = new ArrayList<Room>();
	public int totalPages;
	public String total;

	public static class Room implements Serializable {
		public String id;
		public String ownerid;
		public String showid;
		public String nickname;
		@SerializedName("avatar")
		public String avatarUrl;
		public String logo;
		public String livestatus;
		public String livetype;
		public String liveviewer;
		@SerializedName("priwelcome")
		public String priWelcome;
		public String singerlevel;
	}
}
