package com.ralsavex.entity;

import com.google.gson.a.c;

import java.util.List;

/**
 * Gift log for the game room, each entry with its sender nickname and count.
 */
public class NiuniuGiftListEntity extends RalsavexBaseEntity
{

    @c(a = "list")
    public List<GiftListEntity> giftList;

    public static class GiftListEntity
    {
        public String gid;
        @c(a = "nickname")
        public String nickName;
        @c(a = "showimg")
        public String giftImg;
        @c(a = "num")
        public int giftNum;
        @c(a = "short_time")
        public String shortTime;
    }
}
