package com.ralsavex.entity;

import com.google.gson.a.c;

/**
 * One badge option; selectedMonth is not mapped from JSON and stays zero until set.
 */
public class BadgeListEntity$BadgeEntity{
	@c(a = "img")
    public String badgeImg;
	public int selectedMonth;
	@c(a = "price")
    public int badgePrice;
	@c(a = "text")
    public String badgeName;
	final BadgeListEntity entity;
	public BadgeListEntity$BadgeEntity(BadgeListEntity badgeListEntity){
		entity = badgeListEntity;
	}
}
