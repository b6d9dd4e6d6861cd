/*
 * Maps three nested objects, room, chat and user, each to a static class. ChatEntity keeps ip,
 * port, path and token as strings under their own names.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

public class NiuniuRoomData extends RalsavexBaseEntity
{
    @SerializedName("room")
    public RoomEntity roomData;
    @SerializedName("chat")
    public ChatEntity chatData;
    @SerializedName("user")
    public UserEntity userData;

    public static class RoomEntity
    {
        public String id;
        @SerializedName("live_time_text")
        public String liveTime;
        /**
         * livestatus is a string here, but an int in NiuniuRoomList.RoomEntity.
         */
        @SerializedName("livestatus")
        public String liveStatus;
        @SerializedName("rtmp_down")
        public String rtmpDown;
        @SerializedName("singerNickname")
        public String singerNickname;
    }

    public static class ChatEntity
    {
        public String ip;
        public String port;
        public String path;
        public String token;
    }

    public static class UserEntity
    {
        /**
         * ncoin maps to nCoin, a separate field from coin just below.
         */
        @SerializedName("ncoin")
        public int nCoin;
        public String nickname;
        public String uid;
        public int coin;
    }
}
