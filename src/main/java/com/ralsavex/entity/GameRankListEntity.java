package com.ralsavex.entity;

import com.google.gson.a.c;

import java.util.List;

/**
 * Ranking lists for three games, each possibly null.
 */
public class GameRankListEntity extends RalsavexBaseEntity{
	@c(a = "fruitRank")
	public List<GameRankListEntity$RankListEntity> fruitRankList;
	@c(a = "niuniuRank")
	public List<GameRankListEntity$RankListEntity> niuniuRankList;
	@c(a = "luckGiftRank")
	public List<GameRankListEntity$RankListEntity> luckGiftRankList;
}
