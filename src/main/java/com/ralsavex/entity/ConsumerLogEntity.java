package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Paged consumption log with string totals.
 */
public class ConsumerLogEntity  extends RalsavexBaseEntity{
    @SerializedName("totalPages")
    public String totalPages;
    @SerializedName("rows")
    public List<ConsumerLogEntity$RowsEntity> rowsData;
    @SerializedName("total")
    public String totalCount;
}
