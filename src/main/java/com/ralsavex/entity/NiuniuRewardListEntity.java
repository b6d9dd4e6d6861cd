package com.ralsavex.entity;

import com.google.gson.a.c;

import java.util.List;

/**
 * Selectable reward gifts; isChecked is local selection state only.
 */
public class NiuniuRewardListEntity extends RalsavexBaseEntity
{
    @c(a = "gifts")
    public List<GiftEntity> giftList;

    public static class GiftEntity
    {
        public String id;
        @c(a = "name")
        public String giftName;
        @c(a = "price")
        public int giftPrice;
        @c(a = "showimg")
        public String giftImgUrl;

        public boolean isChecked = false;
    }
}
