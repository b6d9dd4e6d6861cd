package com.ralsavex.entity;

import com.google.gson.a.c;

import java.util.HashMap;
import java.util.List;

/**
 * One round's result; num1 to num4 are the profits for the four positions, and total is their
 * overall result.
 */
public class NiuniuData
{
    @c(a = "num")
    public int niuPosition;
    @c(a = "type")
    public String nnType;
    @c(a = "rand_num")
    public int randNum;
    @c(a = "coin")
    public int coin;
    @c(a = "num1")
    public int num1profit;
    @c(a = "num2")
    public int num2profit;
    @c(a = "num3")
    public int num3profit;
    @c(a = "num4")
    public int num4profit;
    @c(a = "total")
    public int totalProfit;
    @c(a = "banker_coin")
    public int bankerCoin;
    @c(a = "datas")
    public List<DataListEntity> cardDataList;
    @c(a = "maxcoin")
    public int maxCoin;
    @c(a = "maxnickname")
    public String maxNickname;
    @c(a = "rid")
    public String roomId;


    /**
     * One hand: cardData maps card keys to values, and the flags mark special hands.
     */
    public static class DataListEntity
    {
        @c(a = "data")
        public HashMap<String, Integer> cardData;
        @c(a = "niuNum")
        public int niuNum;
        @c(a = "isNiuNiu")
        public boolean isNiuNiu;
        @c(a = "isBomb")
        public boolean isBomb;
        @c(a = "isGongniu")
        public boolean isGongniu;
        @c(a = "text")
        public String cardText;
    }
}
