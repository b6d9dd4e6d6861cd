/*
 * Gson model of guard levels, each with id, name and int price, plus a discount_info string.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GuardInfoEntity extends RalsavexBaseEntity{
	/**
	 * Unannotated, so it binds to a JSON key named levels.
	 */
	public List<LevelEntity> levels;
	@SerializedName("discount_info")
	public String discountInfo;

	public static class LevelEntity {
		public String id;
		public String name;
		public int price;
		final GuardInfoEntity entity;
		public LevelEntity(GuardInfoEntity guardInfoEntity){
			entity = guardInfoEntity;
		}
	}
}
