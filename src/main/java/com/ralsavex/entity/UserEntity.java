package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One user or singer row of the paged ucenter lists (admins, fans, follows, guards, view history).
 */
public class UserEntity {
	public String id;
	@SerializedName("nickname")
	public String nickName;
	/**
	 * Filled from "avatar", or from "pic" in lists that use that key.
	 */
	@SerializedName(value = "avatar", alternate = {"pic"})
	public String avatarUrl;
	@SerializedName("logo")
	public String logoUrl;
	@SerializedName("singerlevel")
	public String singerLevel;
	@SerializedName("richlevel")
	public String richLevel;
	@SerializedName("livestatus")
	public String liveStatus;
	@SerializedName("live_time_text")
	public String liveTime;
	@SerializedName("liveviewer")
	public String viewers;
	/**
	 * This field has no SerializedName, so its JSON key is "livetype" as written.
	 */
	public String livetype;

	public UserEntity() {
	}
}
