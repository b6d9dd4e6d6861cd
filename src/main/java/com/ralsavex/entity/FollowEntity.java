package com.ralsavex.entity;

import com.google.gson.a.c;

import java.util.List;

/**
 * Paged follow list with string totals.
 */
public class FollowEntity extends RalsavexBaseEntity {
    @c(a = "totalPages")
    public String totalPages;
    @c(a = "total")
    public String total;
    @c(a = "rows")
    public List<UserEntity> rowsData;
}
