package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The current banker separately from the list of waiting bankers.
 */
public class BankerListEntity extends RalsavexBaseEntity {
	@SerializedName("banker")
    public BankerListEntity$BankerEntity currentBanker;
	@SerializedName("list")
    public List<BankerListEntity$BankerEntity> bankerList;	
}
