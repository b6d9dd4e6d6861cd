/*
 * Mall tools are read from the "list" key, with the price parsed as an int.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Tools for sale in the mall.
 */
public class ToolListEntity extends RalsavexBaseEntity {
	@SerializedName("list")
	public List<ToolEntity> toolList;

	public static class ToolEntity {
		public String id;
		/**
		 * Takes the name from either "name" or "text"; if both are present, the last one read
		 * wins.
		 */
		@SerializedName(value = "name", alternate = {"text"})
		public String toolName;
		@SerializedName("img")
		public String toolImg;
		@SerializedName("price")
		public int toolPrice;
	}
}
