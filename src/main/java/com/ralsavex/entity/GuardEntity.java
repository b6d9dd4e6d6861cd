package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Paged guard list with string totals.
 */
public class GuardEntity extends RalsavexBaseEntity{
    @SerializedName("totalPages")
    public String totalPages;
    @SerializedName("rows")
    public List<GuardEntity$RowsEntity> rowsData;
    @SerializedName("total")
    public String totalCount;

}
