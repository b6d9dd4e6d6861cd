package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One banker row; uid has no name annotation so it maps from "uid".
 */
public class BankerListEntity$BankerEntity {
	@SerializedName("avatar")
    public String avatarUrl;
	@SerializedName("ncoin")
    public int nCoin;
	@SerializedName("nickname")
    public String nickName;
	@SerializedName("banker_coin")
    public int bankerCoin;
	public String uid;
}
