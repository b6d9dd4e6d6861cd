package com.ralsavex.entity;

import com.google.gson.a.c;

import java.util.List;

/**
 * Paged guard list with string totals.
 */
public class GuardEntity extends RalsavexBaseEntity{
    @c(a = "totalPages")
    public String totalPages;
    @c(a = "rows")
    public List<GuardEntity$RowsEntity> rowsData;
    @c(a = "total")
    public String totalCount;

}
