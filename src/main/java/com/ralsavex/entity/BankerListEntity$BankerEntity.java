package com.ralsavex.entity;

import com.google.gson.a.c;

/**
 * One banker row; uid has no name annotation so it maps from "uid".
 */
public class BankerListEntity$BankerEntity {
	@c(a = "avatar")
    public String avatarUrl;
	@c(a = "ncoin")
    public int nCoin;
	@c(a = "nickname")
    public String nickName;
	@c(a = "banker_coin")
    public int bankerCoin;
	public String uid;
}
