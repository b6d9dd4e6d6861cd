package com.ralsavex.entity;

import com.google.gson.a.c;

import java.util.List;

/**
 * History rows as a list of rounds, each round a list of hand results.
 */
public class NiuniuMatchHistory extends RalsavexBaseEntity
{
    @c(a = "rows")
    public List<List<RowEntity>> rowsData;

    public static class RowEntity
    {
        @c(a = "niuNum")
        public int niuNum;
        @c(a = "isGongniu")
        public boolean isGongniu;
        @c(a = "isBomb")
        public boolean isBomb;
        @c(a = "isNiuNiu")
        public boolean isNiuNiu;
    }
}
