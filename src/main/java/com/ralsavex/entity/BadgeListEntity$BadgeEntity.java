package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One badge option; selectedMonth is not mapped from JSON and stays zero until set.
 */
public class BadgeListEntity$BadgeEntity{
	@SerializedName("img")
    public String badgeImg;
	public int selectedMonth;
	@SerializedName("price")
    public int badgePrice;
	@SerializedName("text")
    public String badgeName;
	final BadgeListEntity entity;
	public BadgeListEntity$BadgeEntity(BadgeListEntity badgeListEntity){
		entity = badgeListEntity;
	}
}
