package com.ralsavex.entity;

import com.google.gson.a.c;

import java.util.List;

/**
 * Paged fan list with string totals.
 */
public class FansEntity extends RalsavexBaseEntity {
    @c(a = "totalPages")
    public String totalPages;
    @c(a = "total")
    public String total;
    @c(a = "rows")
    public List<UserEntity> rowsData;
}
