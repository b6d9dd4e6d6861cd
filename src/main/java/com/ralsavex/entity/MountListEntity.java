/*
 * Gson maps the list key to mountList. Each MountEntity renames the keys id, name, img, price,
 * description and lvllimit to longer field names, with price and level limit as ints.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MountListEntity extends RalsavexBaseEntity
{

    @SerializedName("list")
    public List<MountEntity> mountList;

    public class MountEntity
    {
        /**
         * The id key lands in moundId, spelled as declared.
         */
        @SerializedName("id")
        public String moundId;
        @SerializedName("name")
        public String mountName;
        @SerializedName("img")
        public String mountImg;
        @SerializedName("price")
        public int mountPrice;
        @SerializedName("description")
        public String mountDesp;
        @SerializedName("lvllimit")
        public int levelLimit;
    }
}
