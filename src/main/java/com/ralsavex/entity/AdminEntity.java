package com.ralsavex.entity;

import com.google.gson.a.c;

import java.util.List;

/**
 * Paged user list; total and totalPages arrive as strings, not numbers.
 */
public class AdminEntity extends RalsavexBaseEntity{
    @c(a = "rows")
    public List<UserEntity> rowsData;
    @c(a = "total")
    public String totalCount;
    @c(a = "totalPages")
    public String totalPages;
}
