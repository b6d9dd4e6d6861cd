/*
 * Gson model of the current banker (banker key) and a list of bankers, each with avatar, coin
 * counts, nickname and uid.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BankerListEntity extends RalsavexBaseEntity {
	@SerializedName("banker")
    public BankerEntity currentBanker;
	@SerializedName("list")
    public List<BankerEntity> bankerList;	

	public static class BankerEntity {
		@SerializedName("avatar")
	    public String avatarUrl;
		@SerializedName("ncoin")
	    public int nCoin;
		@SerializedName("nickname")
	    public String nickName;
		@SerializedName("banker_coin")
	    public int bankerCoin;
		/**
		 * Has no annotation, so it binds to a JSON key named uid.
		 */
		public String uid;
	}
}
