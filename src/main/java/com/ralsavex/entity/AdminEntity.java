/*
 * Gson model of a paged response whose rows hold user entities; total and totalPages arrive as
 * strings.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdminEntity extends RalsavexBaseEntity{
    @SerializedName("rows")
    public List<UserEntity> rowsData;
    @SerializedName("total")
    public String totalCount;
    @SerializedName("totalPages")
    public String totalPages;
}
