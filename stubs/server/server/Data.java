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

    /** The user guards the anchor until expire_at. */
    static class Guard {
        String anchor;
        String expire_at;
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

    static class Banner {
        String id;
        String name;
        String url;
        String photo;
    }
}
