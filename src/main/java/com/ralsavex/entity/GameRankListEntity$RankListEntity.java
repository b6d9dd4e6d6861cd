package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One ranking row; "value" maps to gameScore.
 */
public class GameRankListEntity$RankListEntity {
	@SerializedName("avatar")
    public String avatarUrl;
	@SerializedName("nickname")
    public String nickName;
	@SerializedName("richlevel")
    public int richLevel;
	@SerializedName("value")
    public int gameScore;
	public String id;
}
