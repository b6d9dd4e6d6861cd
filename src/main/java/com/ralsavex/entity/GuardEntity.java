/*
 * Gson model of a paged guard list whose rows extend UserEntity with expiry data.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GuardEntity extends RalsavexBaseEntity{
    @SerializedName("totalPages")
    public String totalPages;
    @SerializedName("rows")
    public List<RowsEntity> rowsData;
    @SerializedName("total")
    public String totalCount;

    /**
     * Adds has_expired and expire_at to the inherited user fields; expireDate stays a raw string.
     */
    public static class RowsEntity extends UserEntity{
    	@SerializedName("has_expired")
        public boolean hasExpired;
    	@SerializedName("expire_at")
        public String expireDate;
    	/**
    	 * Back-reference to the owning page, set by the constructor.
    	 */
    	final GuardEntity entity;
    	public RowsEntity(GuardEntity guardEntity){
    		entity = guardEntity;
    	}
    }
}
