package com.ralsavex.entity;

import com.google.gson.a.c;

import java.util.List;

/**
 * Badge options plus the numEnum integer array sent alongside them.
 */
public class BadgeListEntity extends RalsavexBaseEntity{
	@c(a = "lvlEnum")
	public List<BadgeListEntity$BadgeEntity> badgeList;
	@c(a = "numEnum")
	public int[] numEnum;
}
