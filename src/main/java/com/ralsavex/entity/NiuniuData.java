/*
 * One game-round payload mapped by Gson. It carries a position, type, random number and coin
 * amount, per-slot values for num1 to num4 with a total, banker coins, per-hand card data, maxcoin
 * and maxnickname, and a room id. Unlike most classes here, it does not extend the base entity.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class NiuniuData
{
    /**
     * The JSON key num fills niuPosition.
     */
    @SerializedName("num")
    public int niuPosition;
    @SerializedName("type")
    public String nnType;
    @SerializedName("rand_num")
    public int randNum;
    @SerializedName("coin")
    public int coin;
    /**
     * num1 to num4 map to four separate int fields, so adding a slot needs a new field and
     * annotation.
     */
    @SerializedName("num1")
    public int num1profit;
    @SerializedName("num2")
    public int num2profit;
    @SerializedName("num3")
    public int num3profit;
    @SerializedName("num4")
    public int num4profit;
    @SerializedName("total")
    public int totalProfit;
    @SerializedName("banker_coin")
    public int bankerCoin;
    @SerializedName("datas")
    public List<DataListEntity> cardDataList;
    @SerializedName("maxcoin")
    public int maxCoin;
    @SerializedName("maxnickname")
    public String maxNickname;
    @SerializedName("rid")
    public String roomId;


    /**
     * Static nested, so Gson can build each hand without an enclosing NiuniuData.
     */
    public static class DataListEntity
    {
        /**
         * Values are boxed Integers keyed by string, so get returns null for a key that is absent.
         */
        @SerializedName("data")
        public HashMap<String, Integer> cardData;
        @SerializedName("niuNum")
        public int niuNum;
        @SerializedName("isNiuNiu")
        public boolean isNiuNiu;
        @SerializedName("isBomb")
        public boolean isBomb;
        @SerializedName("isGongniu")
        public boolean isGongniu;
        @SerializedName("text")
        public String cardText;
    }
}
