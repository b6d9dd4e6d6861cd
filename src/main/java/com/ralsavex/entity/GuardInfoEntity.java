package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Guard levels and discount text.
 */
public class GuardInfoEntity extends RalsavexBaseEntity{
	public List<GuardInfoEntity$LevelEntity> levels;
	@SerializedName("discount_info")
	public String discountInfo;
}
