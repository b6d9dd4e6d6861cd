package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Singers of the rooms the user has watched.
 */
public class ViewHistoryEntity extends RalsavexBaseEntity {
	/**
	 * Filled from the JSON key "rows", not from "rowsData".
	 */
	@SerializedName("rows")
	public List<UserEntity> rowsData;
}
