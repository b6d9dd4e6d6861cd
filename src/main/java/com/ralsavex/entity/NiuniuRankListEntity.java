package com.ralsavex.entity;

import com.google.gson.a.c;

import java.util.List;

/**
 * Ranking entries; uid and user.id identify the same user as sent by the server.
 */
public class NiuniuRankListEntity extends RalsavexBaseEntity
{

    @c(a = "list")
    public List<ListEntity> rankList;

    public static class ListEntity
    {
        public String uid;
        public int score;
        public UserEntity user;
    }

    public static class UserEntity
    {
        @c(a = "richlevel")
        public int richLevel;
        public String id;
        @c(a = "nickname")
        public String nickName;
        @c(a = "pic")
        public String avatar;
    }
}
