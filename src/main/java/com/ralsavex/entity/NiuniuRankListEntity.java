/*
 * Maps list to rankList. Each entry holds a uid string, an int score and a nested UserEntity,
 * whose pic key becomes avatar.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NiuniuRankListEntity extends RalsavexBaseEntity
{

    @SerializedName("list")
    public List<ListEntity> rankList;

    public static class ListEntity
    {
        public String uid;
        public int score;
        public UserEntity user;
    }

    public static class UserEntity
    {
        /**
         * richlevel is an int here, while other entities store it as a string.
         */
        @SerializedName("richlevel")
        public int richLevel;
        public String id;
        @SerializedName("nickname")
        public String nickName;
        @SerializedName("pic")
        public String avatar;
    }
}
