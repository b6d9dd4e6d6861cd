/*
 * Gson model of a badge list: lvlEnum entries become BadgeEntity items and numEnum becomes a plain
 * int array.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BadgeListEntity extends RalsavexBaseEntity{
	@SerializedName("lvlEnum")
	public List<BadgeEntity> badgeList;
	@SerializedName("numEnum")
	public int[] numEnum;

	public static class BadgeEntity{
		@SerializedName("img")
	    public String badgeImg;
		/**
		 * Has no SerializedName, so Gson binds it only to a JSON key named selectedMonth.
		 */
		public int selectedMonth;
		@SerializedName("price")
	    public int badgePrice;
		@SerializedName("text")
	    public String badgeName;
		/**
		 * Link to the owning list, set only by the constructor.
		 */
		final BadgeListEntity entity;
		public BadgeEntity(BadgeListEntity badgeListEntity){
			entity = badgeListEntity;
		}
	}
}
