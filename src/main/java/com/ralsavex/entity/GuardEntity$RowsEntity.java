package com.ralsavex.entity;

import com.google.gson.a.c;

/**
 * Adds expiry fields to the inherited UserEntity fields.
 */
public class GuardEntity$RowsEntity extends UserEntity{
	@c(a = "has_expired")
    public boolean hasExpired;
	@c(a = "expire_at")
    public String expireDate;
	final GuardEntity entity;
	public GuardEntity$RowsEntity(GuardEntity guardEntity){
		entity = guardEntity;
	}
}
