package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Room seats; SeatEntity is filled by hand from the seat list answer.
 */
public class SeatListEntity {

	/**
	 * Static, so a SeatEntity can be built without a SeatListEntity.
	 */
	public static class SeatEntity {
		@SerializedName("nickname")
		public String nickName;
		@SerializedName("avatar")
		public String avatarUrl;
		public int num;
	}
}
