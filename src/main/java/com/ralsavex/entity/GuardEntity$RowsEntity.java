package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Adds expiry fields to the inherited UserEntity fields.
 */
public class GuardEntity$RowsEntity extends UserEntity{
	@SerializedName("has_expired")
    public boolean hasExpired;
	@SerializedName("expire_at")
    public String expireDate;
	final GuardEntity entity;
	public GuardEntity$RowsEntity(GuardEntity guardEntity){
		entity = guardEntity;
	}
}
