package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Ranking lists for three games, each possibly null.
 */
public class GameRankListEntity extends RalsavexBaseEntity{
	@SerializedName("fruitRank")
	public List<GameRankListEntity$RankListEntity> fruitRankList;
	@SerializedName("niuniuRank")
	public List<GameRankListEntity$RankListEntity> niuniuRankList;
	@SerializedName("luckGiftRank")
	public List<GameRankListEntity$RankListEntity> luckGiftRankList;
}
