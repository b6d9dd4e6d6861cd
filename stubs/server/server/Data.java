package server;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's data file as Gson reads it: users, rooms, gifts and the home banner. It is read
 * once at start and from then on changed only in memory. Image fields that start with "/" are
 * paths on the stand-in itself.
 */
class Data {
    String notice;
    List<Banner> banners = new ArrayList<Banner>();
    List<User> users = new ArrayList<User>();
    List<Room> rooms = new ArrayList<Room>();
    List<Gift> gifts = new ArrayList<Gift>();
    /** Gifts sent in the rooms, oldest first; the live room's headline, ranking and records. */
    List<GiftLog> giftLog = new ArrayList<GiftLog>();
    /** The songs a room's viewers may order. */
    List<Song> songs = new ArrayList<Song>();

    static class User {
        String id;
        String username;
        String password;
        String nickname;
        String avatar;
        long coin;
        int richlevel;
        int singerlevel;
        String issinger;
        String roomid;
        String is_try_live;
        String rapplying;
        String sex;
        String birthday;
        String address;
        String constellation;
        String height;
        String weight;
        /** Ids of the anchors this user follows. */
        List<String> follows = new ArrayList<String>();
    }

    /** A room's id is its anchor's user id. livetype "0" is a PC room, "1" a mobile one. */
    static class Room {
        String id;
        String ownerid;
        String showid;
        String livetype;
        String livestatus;
        String liveviewer;
        String liveflower;
        /** The home channel the room is listed under. */
        String label;
        String logo;
        String priwelcome;
        String pubwelcome;
    }

    static class Gift {
        String id;
        String name;
        int price;
        String showimg;
    }

    /** A gift sent in room rid from user fuser to user tuser; time in milliseconds. */
    static class GiftLog {
        String rid;
        String fuser;
        String tuser;
        String gift;
        int num;
        long time;
    }

    static class Song {
        String name;
        String author;
    }

    static class Banner {
        String id;
        String name;
        String url;
        String photo;
    }
}
