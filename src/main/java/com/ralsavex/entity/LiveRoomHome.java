/*
 * Describes one live room: the owner's profile and counters, stream addresses in Liveurl, and chat
 * server connection data in Chat. Every counter, flag and level is a string, so callers parse
 * values such as livefollow or liveviewer themselves.
 */
package com.ralsavex.entity;

public class LiveRoomHome extends RalsavexBaseEntity
{
    public String id;
    public String ownerid;
    public String logo;
    public String label;
    public String isSinger;
    public String nickname;
    public String isfollow;
    public String avatar;
    public String livefollow;
    public String price_expired;
    public String price_coin;
    public Liveurl liveurl;
    public Chat chat;
    public String liveviewer;
    public String liveflower;
    public String livepan;
    public String start_live_time;
    public String livestatus;
    public String showid;
    public String singerlevel;
    public String richlevel;
    public String live_time_text;
    public String pubwelcome;
    public String priwelcome;
    public String singerLevelLeft;
    public String singerLevelRatio;
    public String richLevelRatio;
    public String room_password;

    /**
     * Liveurl and Chat are inner, non-static classes tied to an enclosing LiveRoomHome.
     */
    public class Liveurl
    {
        public String rtmp_up;
        public String rtmp_down;
        public String hls_down;
    }

    public class Chat
    {
        /**
         * ip and port are both strings and must be parsed before connecting.
         */
        public String ip;
        public String port;
        public String token;
    }
}
