/*
 * Gson model of a paged list whose rows are user entities, with total and totalPages as strings.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FansEntity extends RalsavexBaseEntity {
    @SerializedName("totalPages")
    public String totalPages;
    @SerializedName("total")
    public String total;
    @SerializedName("rows")
    public List<UserEntity> rowsData;
}
