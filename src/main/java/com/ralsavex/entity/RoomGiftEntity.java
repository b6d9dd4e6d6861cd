/*
 * Gson reads the recent-gift answer into giftList, where each ListEntity holds a count, sender
 * name, short time text and image URL.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Recent gifts sent in a room.
 */
public class RoomGiftEntity extends RalsavexBaseEntity {
	@SerializedName("list")
	public List<ListEntity> giftList;

	public static class ListEntity {
		public int num;
		@SerializedName("nickname")
		public String nickName;
		@SerializedName("short_time")
		public String shortTime;
		@SerializedName("showimg")
		public String imageUrl;
	}
}
