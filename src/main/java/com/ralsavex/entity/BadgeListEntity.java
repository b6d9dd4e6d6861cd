package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Badge options plus the numEnum integer array sent alongside them.
 */
public class BadgeListEntity extends RalsavexBaseEntity{
	@SerializedName("lvlEnum")
	public List<BadgeListEntity$BadgeEntity> badgeList;
	@SerializedName("numEnum")
	public int[] numEnum;
}
