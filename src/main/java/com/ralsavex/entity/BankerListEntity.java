package com.ralsavex.entity;

import com.google.gson.a.c;

import java.util.List;

/**
 * The current banker separately from the list of waiting bankers.
 */
public class BankerListEntity extends RalsavexBaseEntity {
	@c(a = "banker")
    public BankerListEntity$BankerEntity currentBanker;
	@c(a = "list")
    public List<BankerListEntity$BankerEntity> bankerList;	
}
