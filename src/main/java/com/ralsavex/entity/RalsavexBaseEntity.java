/*
 * Base for response models, mapping the status and info JSON keys to strings.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

public class RalsavexBaseEntity {
	@SerializedName("status")
	public String status;
	@SerializedName("info")
	public String info;
}
