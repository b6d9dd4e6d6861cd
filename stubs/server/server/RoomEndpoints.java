package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live room's paths (jobs 4-19): headline, heartbeat and free flowers, the gift catalogue and
 * sending gifts, audience and seats, guards, contribution ranking, gift records, special
 * messages (broadcast, fly-screen), songs and reports (follows and the QQ and WeChat logins are
 * AccountEndpoints'). What is bought costs the caller coins ("-2" when they lack them); a guest gets "-1". Gifts,
 * flowers, seats and fly-screens go to the room's sockets as type 11 (and a headline, type 13), as
 * the app parses them.
 */
class RoomEndpoints implements Endpoints {

    /** Free flowers ("果果") a user gets each day. */
    private static final int FREE_FLOWERS = 5;
    private static final int SEAT_COUNT = 5;
    private static final int SEAT_TICKET_PRICE = 100;
    private static final int SONG_PRICE = 200;
    private static final int BROADCAST_PRICE = 500;
    private static final int FLY_PRICE = 100;
    private static final int SILVER_GUARD_PRICE = 12800;
    private static final int GOLD_GUARD_PRICE = 30000;
    /** A gift worth at least this many coins becomes the room's headline. */
    private static final int HEADLINE_COINS = 1000;

    /** A song ordered in a room. */
    private static class SongOrder {
        String id;
        String roomId;
        String userId;
        String name;
        String author;
        int price;
    }

    private final ServerStandIn server;
    private final Map<String, Integer> flowersLeft = new HashMap<String, Integer>();
    /** Seat holders by room: user id (null when free) and tickets paid. */
    private final Map<String, String[]> seatHolders = new HashMap<String, String[]>();
    private final Map<String, int[]> seatTickets = new HashMap<String, int[]>();
    private final List<SongOrder> songOrders = new ArrayList<SongOrder>();
    /** Report texts by room id, for the tests to read. */
    final Map<String, List<String>> reports = new HashMap<String, List<String>>();
    private int nextOrderId = 1;

    RoomEndpoints(ServerStandIn server) {
        this.server = server;
        // A room's show is counted from the stand-in's start until its anchor goes live again.
        for (Data.Room room : server.data.rooms) {
            room.showstart = System.currentTimeMillis();
        }
    }

    @Override
    public JsonObject answer(String path, Map<String, String> form, Data.User user) {
        switch (path) {
            case "/room/scrolllist":
                return scrollList();
            case "/gift/list":
                return giftCatalogue();
            case "/room/viewerlist":
                return viewerList(form.get("rid"));
            case "/room/ranklist":
                return rankList(form.get("rid"));
            case "/room/giftlist":
                return giftRecords(form.get("rid"));
            case "/room/getGuardInfo":
                return guardInfo();
            case "/room/getSpecialGiftPrice":
                return specialPrices();
            case "/room/seatlist":
                return seatList(form.get("rid"));
            case "/room/songlist":
                return songList();
            case "/room/songorderlist":
                return songOrderList(form.get("rid"));
            default:
                break;
        }
        if (!isUserPath(path)) {
            return null;
        }
        if (user == null) {
            return ServerStandIn.status("-1", "请先登录");
        }
        switch (path) {
            case "/room/heartbeat":
                return heartbeat(user);
            case "/room/sendflower":
                return sendFlower(user, form.get("rid"));
            case "/room/sendgift":
                return sendGift(user, form);
            case "/room/sendseat":
                return buySeat(user, form.get("rid"), ServerStandIn.intField(form, "seatid", 0),
                        ServerStandIn.intField(form, "num", 0));
            case "/room/buyguard":
                return buyGuard(user, form.get("rid"), ServerStandIn.intField(form, "level", 0),
                        ServerStandIn.intField(form, "month", 0));
            case "/room/broadcast":
                return broadcast(user, form.get("word"));
            case "/room/sendflyword":
                return flyWord(user, form.get("rid"), form.get("word"));
            case "/room/addsongorder":
                return orderSong(user, form.get("rid"), form.get("name"), form.get("author"));
            case "/room/incSongCoin":
                return raiseSong(user, form.get("id"), ServerStandIn.intField(form, "coin", 0));
            default:
                return report(user, form.get("rid"), form.get("report_explain"));
        }
    }

    private static boolean isUserPath(String path) {
        switch (path) {
            case "/room/heartbeat":
            case "/room/sendflower":
            case "/room/sendgift":
            case "/room/sendseat":
            case "/room/buyguard":
            case "/room/broadcast":
            case "/room/sendflyword":
            case "/room/addsongorder":
            case "/room/incSongCoin":
            case "/room/report":
                return true;
            default:
                return false;
        }
    }

    /**
     * The newest gift worth a headline, as LiveRoomScrollListEntity: fuser, tuser, gift{type "1"},
     * num.
     */
    private JsonObject scrollList() {
        JsonArray list = new JsonArray();
        for (int i = server.data.giftLog.size() - 1; i >= 0 && list.size() == 0; i--) {
            Data.GiftLog log = server.data.giftLog.get(i);
            if (server.coins(log) >= HEADLINE_COINS) {
                JsonObject entry = new JsonObject();
                entry.add("fuser", server.chatUser(log.fuser));
                entry.add("tuser", server.chatUser(log.tuser));
                entry.add("gift", giftEntry(server.giftById(log.gift)));
                entry.addProperty("num", String.valueOf(log.num));
                list.add(entry);
            }
        }
        JsonObject answer = ServerStandIn.status("1");
        answer.add("list", list);
        return answer;
    }

    /** One category of the gifts that cost coins, as LiveRoomGiftJsonEntity. */
    private JsonObject giftCatalogue() {
        JsonArray gifts = new JsonArray();
        for (Data.Gift gift : server.data.gifts) {
            if (gift.price > 0) {
                JsonObject entry = giftEntry(gift);
                entry.addProperty("price", String.valueOf(gift.price));
                entry.addProperty("sortidx", gift.id);
                entry.addProperty("status", "1");
                gifts.add(entry);
            }
        }
        JsonObject category = new JsonObject();
        category.addProperty("id", 1);
        category.addProperty("title", "礼物");
        category.addProperty("sortidx", "1");
        category.add("list", gifts);
        JsonArray list = new JsonArray();
        list.add(category);
        JsonObject answer = ServerStandIn.status("1");
        answer.add("list", list);
        return answer;
    }

    /** A gift as the socket and the lists carry it; the free flower is type "0", the rest "1". */
    private JsonObject giftEntry(Data.Gift gift) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", gift.id);
        entry.addProperty("name", gift.name);
        entry.addProperty("sortidx", gift.id);
        entry.addProperty("type", gift.price > 0 ? "1" : "0");
        entry.addProperty("showimg", server.url(gift.showimg));
        return entry;
    }

    private JsonObject heartbeat(Data.User user) {
        JsonObject flower = new JsonObject();
        flower.addProperty("flower_max", FREE_FLOWERS);
        flower.addProperty("flower_left", String.valueOf(flowersLeft(user)));
        JsonObject answer = ServerStandIn.status("1");
        answer.add("flower", flower);
        return answer;
    }

    private int flowersLeft(Data.User user) {
        Integer left = flowersLeft.get(user.id);
        return left == null ? FREE_FLOWERS : left;
    }

    /** One free flower to the anchor: the room's flower count goes up and the room sees it. */
    private JsonObject sendFlower(Data.User user, String rid) {
        Data.Room room = server.roomById(rid);
        if (room == null) {
            return ServerStandIn.failure("房间不存在");
        }
        int left = flowersLeft(user);
        if (left == 0) {
            return ServerStandIn.failure("今天的果果已经送完了");
        }
        flowersLeft.put(user.id, left - 1);
        room.liveflower = String.valueOf(Integer.parseInt(room.liveflower) + 1);
        relayGift(room.id, user.id, room.ownerid, server.giftById("1"), 1, "");
        JsonObject answer = ServerStandIn.status("1");
        answer.addProperty("flower_left", String.valueOf(left - 1));
        return answer;
    }

    private JsonObject sendGift(Data.User user, Map<String, String> form) {
        Data.Room room = server.roomById(form.get("rid"));
        Data.Gift gift = server.giftById(form.get("gid"));
        int num = ServerStandIn.intField(form, "num", 0);
        String tid = form.get("tid");
        if (room == null || gift == null || num <= 0 || server.userById(tid) == null) {
            return ServerStandIn.numericStatus(0, "礼物参数错误");
        }
        long cost = (long) gift.price * num;
        if (user.coin < cost) {
            return ServerStandIn.numericStatus(-2, "果币不足，请充值");
        }
        user.coin -= cost;
        Data.GiftLog log = new Data.GiftLog();
        log.rid = room.id;
        log.fuser = user.id;
        log.tuser = tid;
        log.gift = gift.id;
        log.num = num;
        log.time = System.currentTimeMillis();
        server.data.giftLog.add(log);
        relayGift(room.id, user.id, tid, gift, num, "");
        if (cost >= HEADLINE_COINS) {
            JsonObject headline = new JsonObject();
            headline.add("fuser", server.chatUser(user.id));
            headline.add("tuser", server.chatUser(tid));
            headline.addProperty("num", String.valueOf(num));
            headline.addProperty("ext", "");
            headline.add("gift", giftEntry(gift));
            JsonObject message = new JsonObject();
            message.addProperty("type", 13);
            message.addProperty("msg", headline.toString());
            server.chat.sendToRoom(room.id, message.toString(), null, null);
        }
        return ServerStandIn.numericStatus(1, "赠送成功");
    }

    /** A type 11 message to the room, as ChatFaceHelper.parseChatInfo reads it. */
    private void relayGift(String roomId, String fromId, String toId, Data.Gift gift, int num, String ext) {
        JsonObject message = new JsonObject();
        message.addProperty("type", 11);
        JsonObject fuser = server.chatUser(fromId);
        fuser.addProperty("avatar", server.url(server.userById(fromId).avatar));
        message.add("fuser", fuser);
        message.add("tuser", server.chatUser(toId));
        message.add("gift", giftEntry(gift));
        message.addProperty("num", String.valueOf(num));
        message.addProperty("ext", ext);
        message.addProperty("message", "");
        server.chat.sendToRoom(roomId, message.toString(), null, null);
    }

    /** A special message (seat, fly-screen) shown in the room as a named type 0 gift. */
    private void relaySpecial(String roomId, String fromId, String toId, String name, int num, String ext) {
        Data.Gift special = new Data.Gift();
        special.id = "0";
        special.name = name;
        special.showimg = "/img/gift0.png";
        relayGift(roomId, fromId, toId, special, num, ext);
    }

    /**
     * LiveRoomAudience: the signed-in users on the room's socket, the users who administer it and
     * its guards whose term has not ended (a room's id is its anchor's).
     */
    private JsonObject viewerList(String rid) {
        JsonArray viewers = new JsonArray();
        for (String id : server.chat.userIdsIn(rid)) {
            viewers.add(audienceEntry(server.userById(id), 0));
        }
        JsonArray admins = new JsonArray();
        JsonArray guardList = new JsonArray();
        String today = LocalDate.now().toString();
        for (Data.User user : server.data.users) {
            if (user.manages.contains(rid)) {
                admins.add(audienceEntry(user, 0));
            }
            Data.Guard guard = guardOf(user, rid);
            if (guard != null && guard.expire_at.compareTo(today) >= 0) {
                guardList.add(audienceEntry(user, guard.level));
            }
        }
        JsonObject answer = ServerStandIn.status("1");
        answer.addProperty("count", viewers.size());
        answer.add("viewers", viewers);
        answer.add("admins", admins);
        answer.add("guards", guardList);
        return answer;
    }

    private static Data.Guard guardOf(Data.User user, String anchorId) {
        for (Data.Guard guard : user.guards) {
            if (guard.anchor.equals(anchorId)) {
                return guard;
            }
        }
        return null;
    }

    private JsonObject audienceEntry(Data.User user, int guardLevel) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", user.id);
        entry.addProperty("nickname", user.nickname);
        entry.addProperty("avatar", server.url(user.avatar));
        entry.addProperty("richlevel", String.valueOf(user.richlevel));
        entry.addProperty("singerlevel", String.valueOf(user.singerlevel));
        entry.addProperty("guardlvl", guardLevel);
        return entry;
    }

    private String[] holders(String rid) {
        if (!seatHolders.containsKey(rid)) {
            seatHolders.put(rid, new String[SEAT_COUNT]);
            seatTickets.put(rid, new int[SEAT_COUNT]);
        }
        return seatHolders.get(rid);
    }

    /** Five seats: uid false for a free one, else uid, nickname, avatar and the tickets paid. */
    private JsonObject seatList(String rid) {
        String[] holders = holders(rid);
        JsonArray list = new JsonArray();
        for (int i = 0; i < SEAT_COUNT; i++) {
            JsonObject seat = new JsonObject();
            Data.User holder = server.userById(holders[i]);
            if (holder == null) {
                seat.addProperty("uid", false);
            } else {
                seat.addProperty("uid", holder.id);
                seat.addProperty("nickname", holder.nickname);
                seat.addProperty("avatar", server.url(holder.avatar));
                seat.addProperty("num", seatTickets.get(rid)[i]);
            }
            list.add(seat);
        }
        JsonObject answer = ServerStandIn.status("1");
        answer.add("list", list);
        return answer;
    }

    /** A bid must beat the holder's tickets; each ticket costs 100 coins. */
    private JsonObject buySeat(Data.User user, String rid, int seatId, int num) {
        if (server.roomById(rid) == null || seatId < 1 || seatId > SEAT_COUNT) {
            return ServerStandIn.failure("座位不存在");
        }
        String[] holders = holders(rid);
        int[] tickets = seatTickets.get(rid);
        if (num <= tickets[seatId - 1]) {
            return ServerStandIn.failure("门票数必须多于当前座位的" + tickets[seatId - 1] + "张");
        }
        long cost = (long) num * SEAT_TICKET_PRICE;
        if (user.coin < cost) {
            return ServerStandIn.status("-2", "果币不足，请充值");
        }
        user.coin -= cost;
        holders[seatId - 1] = user.id;
        tickets[seatId - 1] = num;
        relaySpecial(rid, user.id, server.roomById(rid).ownerid, "抢座", num, String.valueOf(seatId));
        return ServerStandIn.status("1", "抢座成功");
    }

    private JsonObject guardInfo() {
        JsonArray levels = new JsonArray();
        levels.add(guardLevel("1", "白银守护", SILVER_GUARD_PRICE));
        levels.add(guardLevel("2", "黄金守护", GOLD_GUARD_PRICE));
        JsonObject answer = ServerStandIn.status("1");
        answer.add("levels", levels);
        answer.addProperty("discount_info", "开通守护，享受专属标识");
        return answer;
    }

    private static JsonObject guardLevel(String id, String name, int price) {
        JsonObject level = new JsonObject();
        level.addProperty("id", id);
        level.addProperty("name", name);
        level.addProperty("price", price);
        return level;
    }

    private JsonObject buyGuard(Data.User user, String rid, int level, int month) {
        if (server.roomById(rid) == null || (level != 1 && level != 2)
                || (month != 1 && month != 3 && month != 6 && month != 12)) {
            return ServerStandIn.failure("守护参数错误");
        }
        long cost = (long) (level == 1 ? SILVER_GUARD_PRICE : GOLD_GUARD_PRICE) * month;
        if (user.coin < cost) {
            return ServerStandIn.status("-2", "果币不足，请充值");
        }
        user.coin -= cost;
        String anchorId = server.roomById(rid).ownerid;
        Data.Guard guard = guardOf(user, anchorId);
        if (guard == null) {
            guard = new Data.Guard();
            guard.anchor = anchorId;
            guard.expire_at = LocalDate.now().toString();
            user.guards.add(guard);
        }
        // A guard still running is lengthened from its end, one that ended from today.
        LocalDate from = LocalDate.parse(guard.expire_at);
        guard.expire_at = (from.isBefore(LocalDate.now()) ? LocalDate.now() : from).plusMonths(month).toString();
        guard.level = level;
        return ServerStandIn.status("1", "守护开通成功");
    }

    /**
     * ContributionEntity: the coins each sender gave in the room during this show, the last 30
     * days and all time, and the room's place for each gift this week.
     */
    private JsonObject rankList(String rid) {
        if (server.roomById(rid) == null) {
            return ServerStandIn.failure("房间不存在");
        }
        long now = System.currentTimeMillis();
        long weekStart = LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        JsonArray weekStars = new JsonArray();
        for (Data.Gift gift : server.data.gifts) {
            if (gift.price > 0) {
                JsonObject star = new JsonObject();
                star.addProperty("id", gift.id);
                star.addProperty("name", gift.name);
                star.addProperty("price", gift.price);
                star.addProperty("showimg", server.url(gift.showimg));
                JsonArray rank = new JsonArray();
                rank.add(weekRank(rid, gift.id, weekStart));
                star.add("rank", rank);
                weekStars.add(star);
            }
        }
        JsonObject answer = ServerStandIn.status("1");
        answer.add("live_list", senderRanking(rid, server.roomById(rid).showstart));
        answer.add("month_list", senderRanking(rid, now - 30L * 24 * 60 * 60 * 1000));
        answer.add("all_list", senderRanking(rid, 0));
        answer.add("weekstar_list", weekStars);
        return answer;
    }

    /** The senders of the room's gifts since this time, most coins first. */
    private JsonArray senderRanking(String rid, long since) {
        final Map<String, Long> scores = new HashMap<String, Long>();
        for (Data.GiftLog log : server.data.giftLog) {
            if (log.rid.equals(rid) && log.time >= since) {
                Long score = scores.get(log.fuser);
                scores.put(log.fuser, (score == null ? 0 : score) + server.coins(log));
            }
        }
        List<String> senders = new ArrayList<String>(scores.keySet());
        Collections.sort(senders, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(scores.get(b), scores.get(a));
            }
        });
        JsonArray ranking = new JsonArray();
        for (String id : senders) {
            Data.User sender = server.userById(id);
            JsonObject who = new JsonObject();
            who.addProperty("id", sender.id);
            who.addProperty("nickname", sender.nickname);
            who.addProperty("pic", server.url(sender.avatar));
            who.addProperty("richlevel", sender.richlevel);
            who.addProperty("singerlevel", sender.singerlevel);
            JsonObject entry = new JsonObject();
            entry.addProperty("uid", id);
            entry.addProperty("score", String.valueOf(scores.get(id)));
            entry.add("user", who);
            ranking.add(entry);
        }
        return ranking;
    }

    /** 1 + the rooms that got more of the gift than this one since the week began. */
    private int weekRank(String rid, String giftId, long weekStart) {
        Map<String, Integer> received = new HashMap<String, Integer>();
        for (Data.GiftLog log : server.data.giftLog) {
            if (log.gift.equals(giftId) && log.time >= weekStart) {
                Integer count = received.get(log.rid);
                received.put(log.rid, (count == null ? 0 : count) + log.num);
            }
        }
        int own = received.containsKey(rid) ? received.get(rid) : 0;
        int rank = 1;
        for (int count : received.values()) {
            if (count > own) {
                rank++;
            }
        }
        return rank;
    }

    /** RoomGiftEntity: the room's gifts, newest first. */
    private JsonObject giftRecords(String rid) {
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        JsonArray list = new JsonArray();
        for (int i = server.data.giftLog.size() - 1; i >= 0; i--) {
            Data.GiftLog log = server.data.giftLog.get(i);
            if (log.rid.equals(rid)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("num", log.num);
                entry.addProperty("nickname", server.userById(log.fuser).nickname);
                entry.addProperty("short_time", time.format(new Date(log.time)));
                entry.addProperty("showimg", server.url(server.giftById(log.gift).showimg));
                list.add(entry);
            }
        }
        JsonObject answer = ServerStandIn.status("1");
        answer.add("list", list);
        return answer;
    }

    private JsonObject specialPrices() {
        JsonObject answer = ServerStandIn.status("1");
        answer.addProperty("broadcastPrice", BROADCAST_PRICE);
        answer.addProperty("flyPrice", FLY_PRICE);
        return answer;
    }

    /** A site broadcast: at most 50 characters, for BROADCAST_PRICE coins. */
    private JsonObject broadcast(Data.User user, String word) {
        if (word == null || word.isEmpty() || word.length() > 50) {
            return ServerStandIn.failure("广播内容为1到50个字");
        }
        if (user.coin < BROADCAST_PRICE) {
            return ServerStandIn.status("-2", "果币不足，请充值");
        }
        user.coin -= BROADCAST_PRICE;
        return ServerStandIn.status("1", "发布成功");
    }

    /** A fly-screen message across the room, shown there as the special gift "飞屏". */
    private JsonObject flyWord(Data.User user, String rid, String word) {
        Data.Room room = server.roomById(rid);
        if (room == null || word == null || word.isEmpty() || word.length() > 50) {
            return ServerStandIn.failure("飞屏内容为1到50个字");
        }
        if (user.coin < FLY_PRICE) {
            return ServerStandIn.status("-2", "果币不足，请充值");
        }
        user.coin -= FLY_PRICE;
        relaySpecial(room.id, user.id, room.ownerid, "飞屏", 1, word);
        return ServerStandIn.status("1", "发布成功");
    }

    private JsonObject songList() {
        JsonArray songs = new JsonArray();
        for (Data.Song song : server.data.songs) {
            JsonObject entry = new JsonObject();
            entry.addProperty("name", song.name);
            entry.addProperty("author", song.author);
            songs.add(entry);
        }
        JsonObject answer = ServerStandIn.status("1");
        answer.add("songList", songs);
        answer.addProperty("songPrice", SONG_PRICE);
        return answer;
    }

    private JsonObject songOrderList(String rid) {
        JsonArray orders = new JsonArray();
        for (SongOrder order : songOrders) {
            if (order.roomId.equals(rid)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("id", order.id);
                entry.addProperty("songName", order.name);
                entry.addProperty("songAuthor", order.author);
                entry.addProperty("songPrice", order.price);
                entry.addProperty("nickname", server.userById(order.userId).nickname);
                entry.addProperty("userId", order.userId);
                orders.add(entry);
            }
        }
        JsonObject answer = ServerStandIn.status("1");
        answer.add("orderList", orders);
        return answer;
    }

    /** An order costs the room's song price at once. */
    private JsonObject orderSong(Data.User user, String rid, String name, String author) {
        if (server.roomById(rid) == null || name == null || name.isEmpty() || author == null || author.isEmpty()) {
            return ServerStandIn.failure("歌曲名和歌手名不能为空");
        }
        if (user.coin < SONG_PRICE) {
            return ServerStandIn.status("-2", "果币不足，请充值");
        }
        user.coin -= SONG_PRICE;
        SongOrder order = new SongOrder();
        order.id = String.valueOf(nextOrderId++);
        order.roomId = rid;
        order.userId = user.id;
        order.name = name;
        order.author = author;
        order.price = SONG_PRICE;
        songOrders.add(order);
        return ServerStandIn.status("1", "点歌成功");
    }

    /** Only who ordered the song may raise its price. */
    private JsonObject raiseSong(Data.User user, String id, int coin) {
        SongOrder order = null;
        for (SongOrder candidate : songOrders) {
            if (candidate.id.equals(id)) {
                order = candidate;
            }
        }
        if (order == null || !order.userId.equals(user.id) || coin <= 0) {
            return ServerStandIn.failure("不能加价");
        }
        if (user.coin < coin) {
            return ServerStandIn.status("-2", "果币不足，请充值");
        }
        user.coin -= coin;
        order.price += coin;
        return ServerStandIn.status("1", "加价成功");
    }

    /** The report text is 2 to 140 characters. */
    private JsonObject report(Data.User user, String rid, String explain) {
        if (server.roomById(rid) == null || explain == null || explain.length() < 2 || explain.length() > 140) {
            return ServerStandIn.failure("举报内容为2到140个字");
        }
        if (!reports.containsKey(rid)) {
            reports.put(rid, new ArrayList<String>());
        }
        reports.get(rid).add(explain);
        return ServerStandIn.status("1", "举报成功，我们会尽快处理");
    }
}
