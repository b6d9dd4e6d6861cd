/*
 * Gson model of three ranking lists keyed fruitRank, niuniuRank and luckGiftRank, all sharing
 * RankListEntity rows.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameRankListEntity extends RalsavexBaseEntity{
	@SerializedName("fruitRank")
	public List<RankListEntity> fruitRankList;
	@SerializedName("niuniuRank")
	public List<RankListEntity> niuniuRankList;
	@SerializedName("luckGiftRank")
	public List<RankListEntity> luckGiftRankList;

	public static class RankListEntity {
		@SerializedName("avatar")
	    public String avatarUrl;
		@SerializedName("nickname")
	    public String nickName;
		@SerializedName("richlevel")
	    public int richLevel;
		/**
		 * The JSON key value maps to gameScore.
		 */
		@SerializedName("value")
	    public int gameScore;
		/**
		 * Unannotated, so it binds to a JSON key named id.
		 */
		public String id;
	}
}
