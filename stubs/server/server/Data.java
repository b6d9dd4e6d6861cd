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
    /** The data packs the promotion has left to give, and the phones that took one. */
    int trafficPacks;
    List<String> trafficPhones = new ArrayList<String>();
    List<Banner> banners = new ArrayList<Banner>();
    List<User> users = new ArrayList<User>();
    List<Room> rooms = new ArrayList<Room>();
    List<Gift> gifts = new ArrayList<Gift>();
    /** The mall's mounts, tools and family badges (badge level = position + 1); prices are per month. */
    List<Goods> mounts = new ArrayList<Goods>();
    List<Goods> tools = new ArrayList<Goods>();
    List<Goods> badges = new ArrayList<Goods>();
    /** The find tab's rankings (/rank/list), each for a type, a period and a week. */
    List<Ranking> rankings = new ArrayList<Ranking>();
    /** The game centre's rankings: "niuniu", "luckGift" and "fruit". */
    Map<String, List<RankEntry>> gameRanks = new HashMap<String, List<RankEntry>>();
    List<NiuniuRoom> niuniuRooms = new ArrayList<NiuniuRoom>();
    /** The niuniu room the game centre's niuniu tile opens. */
    String sysNiuniuRoom;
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
        /** Niu-coins, the niuniu game's own coins. */
        long ncoin;
        /** Ids of the anchors this user follows. */
        List<String> follows = new ArrayList<String>();
        /** Ids of the anchors whose rooms this user administers. */
        List<String> manages = new ArrayList<String>();
        List<Guard> guards = new ArrayList<Guard>();
        /** Coins spent, oldest first. */
        List<Consume> consumes = new ArrayList<Consume>();
        /** Recharges, oldest first. */
        List<Payment> payments = new ArrayList<Payment>();
        /** Push notifications on ("1") or off ("0"). */
        String notification = "1";
    }

    /** The user guards the anchor until expire_at, at level 1 (silver) or 2 (gold). */
    static class Guard {
        String anchor;
        String expire_at;
        int level;
    }

    static class Consume {
        String gname;
        String num;
        String consume;
        String tm;
    }

    static class Payment {
        String order_no;
        String money;
        String coin;
        String method;
        String tm;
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
        /** When the show on air now, or the last one, began; in milliseconds. */
        long showstart;
    }

    static class Gift {
        String id;
        String name;
        int price;
        String showimg;
    }

    static class Goods {
        String id;
        String name;
        String img;
        int price;
        String description;
        int lvllimit;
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
        /** The rounds played before the start, newest first: five hands (banker first) of 5 cards 1..13. */
        List<int[][]> history = new ArrayList<int[][]>();
    }
}
