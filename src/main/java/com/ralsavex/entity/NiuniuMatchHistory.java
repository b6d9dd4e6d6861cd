/*
 * rows is a list of lists, an outer list holding inner lists of RowEntity. Each RowEntity holds
 * niuNum and three booleans.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NiuniuMatchHistory extends RalsavexBaseEntity
{
    @SerializedName("rows")
    public List<List<RowEntity>> rowsData;

    public static class RowEntity
    {
        @SerializedName("niuNum")
        public int niuNum;
        @SerializedName("isGongniu")
        public boolean isGongniu;
        @SerializedName("isBomb")
        public boolean isBomb;
        @SerializedName("isNiuNiu")
        public boolean isNiuNiu;
    }
}
