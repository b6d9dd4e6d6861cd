package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
    /** The find tab's rankings (/rank/list), each for a type, a period and a week. */
    List<Ranking> rankings = new ArrayList<Ranking>();
    /** The game centre's rankings: "niuniu", "luckGift" and "fruit". */
    Map<String, List<RankEntry>> gameRanks = new HashMap<String, List<RankEntry>>();
    List<NiuniuRoom> niuniuRooms = new ArrayList<NiuniuRoom>();
    /** The niuniu room the game centre's niuniu tile opens. */
    String sysNiuniuRoom;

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
        /** Niu-coins, the niuniu game's own coins. */
        long ncoin;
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

    static class Banner {
        String id;
        String name;
        String url;
        String photo;
    }

    /**
     * ranktype is recvgift, sendgift, recvflower, recvsong or weekstar; datetype day, week, month
     * or all; datediff 0 this period, -1 the one before. A week star ranking has weekstars instead
     * of list and is picked by datediff alone.
     */
    static class Ranking {
        String ranktype;
        String datetype;
        String datediff;
        List<RankEntry> list = new ArrayList<RankEntry>();
        List<WeekStar> weekstars = new ArrayList<WeekStar>();
    }

    static class RankEntry {
        String uid;
        long value;
    }

    /** A gift of the week with its top receivers and senders and how many each got or gave. */
    static class WeekStar {
        String gift;
        List<RankEntry> recv = new ArrayList<RankEntry>();
        List<RankEntry> send = new ArrayList<RankEntry>();
    }

    /** A niuniu room is played in its anchor's room; its id is the anchor's user id. */
    static class NiuniuRoom {
        String id;
        String showid;
        int livestatus;
        String familyName;
        String intr;
        String photo;
    }
}
