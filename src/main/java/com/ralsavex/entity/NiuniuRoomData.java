package com.ralsavex.entity;

import com.google.gson.a.c;

/**
 * Room, chat connection and current user data, mapped from the room, chat and user keys.
 */
public class NiuniuRoomData extends RalsavexBaseEntity
{
    @c(a = "room")
    public RoomEntity roomData;
    @c(a = "chat")
    public ChatEntity chatData;
    @c(a = "user")
    public UserEntity userData;

    public static class RoomEntity
    {
        public String id;
        @c(a = "live_time_text")
        public String liveTime;
        @c(a = "livestatus")
        public String liveStatus;
        @c(a = "rtmp_down")
        public String rtmpDown;
        @c(a = "singerNickname")
        public String singerNickname;
    }

    public static class ChatEntity
    {
        public String ip;
        public String port;
        public String path;
        public String token;
    }

    /**
     * nCoin and coin are separate balances taken from ncoin and coin.
     */
    public static class UserEntity
    {
        @c(a = "ncoin")
        public int nCoin;
        public String nickname;
        public String uid;
        public int coin;
    }
}
