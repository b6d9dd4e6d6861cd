/*
 * Maps the list key to giftList. Each GiftListEntity renames nickname, showimg, num and
 * short_time, while gid keeps its JSON name.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NiuniuGiftListEntity extends RalsavexBaseEntity
{

    @SerializedName("list")
    public List<GiftListEntity> giftList;

    public static class GiftListEntity
    {
        /**
         * No annotation, so the JSON key must be exactly gid.
         */
        public String gid;
        @SerializedName("nickname")
        public String nickName;
        @SerializedName("showimg")
        public String giftImg;
        @SerializedName("num")
        public int giftNum;
        @SerializedName("short_time")
        public String shortTime;
    }
}
