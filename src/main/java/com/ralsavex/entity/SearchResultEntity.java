/*
 * Gson reads search hits into list; SingerEntity maps the logo, singerlevel, livestatus, nickname,
 * liveviewer and live_time_text keys to camel-case fields, while id and livetype keep their JSON
 * names.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Search results; SingerEntity is one matching singer.
 */
public class SearchResultEntity extends RalsavexBaseEntity {
	public List<SingerEntity> list;

	public static class SingerEntity {
		public String id;
		public String livetype;
		@SerializedName("logo")
		public String logoUrl;
		@SerializedName("singerlevel")
		public String singerLevel;
		@SerializedName("livestatus")
		public String liveStatus;
		@SerializedName("nickname")
		public String nickName;
		@SerializedName("liveviewer")
		public String liveViewer;
		@SerializedName("live_time_text")
		public String liveTimeText;
	}
}
