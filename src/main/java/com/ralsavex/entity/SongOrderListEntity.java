/*
 * No SerializedName is used, so each JSON key must match its field name exactly: song, author,
 * price and the ordering user.
 */
package com.ralsavex.entity;

import java.util.List;

/**
 * Song orders placed in a room.
 */
public class SongOrderListEntity extends RalsavexBaseEntity {
	public List<OrderEntity> orderList;

	public static class OrderEntity {
		public String id;
		public String songName;
		public String songAuthor;
		public int songPrice;
		public String nickname;
		public String userId;
	}
}
