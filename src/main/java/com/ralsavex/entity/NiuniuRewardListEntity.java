/*
 * Maps gifts to giftList, renaming name, price and showimg; price arrives as an int.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NiuniuRewardListEntity extends RalsavexBaseEntity
{
    @SerializedName("gifts")
    public List<GiftEntity> giftList;

    public static class GiftEntity
    {
        public String id;
        @SerializedName("name")
        public String giftName;
        @SerializedName("price")
        public int giftPrice;
        @SerializedName("showimg")
        public String giftImgUrl;

        /**
         * Local selection state, false until a caller sets it, and not read from the incoming
         * data.
         */
        public boolean isChecked = false;
    }
}
