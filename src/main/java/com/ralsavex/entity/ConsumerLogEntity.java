package com.ralsavex.entity;

import com.google.gson.a.c;

import java.util.List;

/**
 * Paged consumption log with string totals.
 */
public class ConsumerLogEntity  extends RalsavexBaseEntity{
    @c(a = "totalPages")
    public String totalPages;
    @c(a = "rows")
    public List<ConsumerLogEntity$RowsEntity> rowsData;
    @c(a = "total")
    public String totalCount;
}
