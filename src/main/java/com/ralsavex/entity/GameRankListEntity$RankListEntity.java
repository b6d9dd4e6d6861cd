package com.ralsavex.entity;

import com.google.gson.a.c;

/**
 * One ranking row; "value" maps to gameScore.
 */
public class GameRankListEntity$RankListEntity {
	@c(a = "avatar")
    public String avatarUrl;
	@c(a = "nickname")
    public String nickName;
	@c(a = "richlevel")
    public int richLevel;
	@c(a = "value")
    public int gameScore;
	public String id;
}
