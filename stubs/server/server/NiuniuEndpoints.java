package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The find tab's rankings, the game centre and the niuniu card game. Each niuniu room keeps its
 * banker and the banker queue, the bets of the round being played, its match history, gift feed,
 * luck and gift scores and who entered it. Bets are taken from the user's niu-coins (ncoin); a
 * round is dealt by dealRound, which shows the hands to the room's sockets, settles the bets
 * against the banker (a room without a banker plays against the house) and tells each player and
 * the banker their profit. Everything goes to the room's chat path, /niuniu/{roomId}. The find
 * tab's gift rankings and the game rankings are the data file's, plus the gifts sent (the gift
 * log) and the niuniu results (the rooms' luck) since the start.
 */
public class NiuniuEndpoints implements Endpoints {

    /** Niu-coins a user needs to take the banker seat. */
    static final long BANKER_MIN = 10000;
    /** Niu-coins one coin (果币) buys. */
    static final long EXCHANGE_RATE = 1;
    private static final String[] HAND_TEXT = {"无牛", "牛一", "牛二", "牛三", "牛四", "牛五", "牛六", "牛七", "牛八",
            "牛九", "牛牛", "公牛", "炸弹"};

    private static class Bet {
        final Data.User user;
        final int position;
        final long coin;

        Bet(Data.User user, int position, long coin) {
            this.user = user;
            this.position = position;
            this.coin = coin;
        }
    }

    /** One hand's cards (1 = A .. 13 = K) and what they make: 0..10 (10 = niuniu), 11 gongniu, 12 bomb. */
    private static class Hand {
        final int[] cards;
        int niuNum;
        boolean isBomb;
        boolean isGongniu;

        Hand(int[] cards) {
            this.cards = cards;
            int[] counts = new int[14];
            int faces = 0;
            int total = 0;
            for (int card : cards) {
                counts[card]++;
                faces += card > 10 ? 1 : 0;
                total += Math.min(card, 10);
            }
            for (int count : counts) {
                isBomb |= count == 4;
            }
            isGongniu = faces == 5;
            for (int i = 0; i < 5; i++) {
                for (int j = i + 1; j < 5; j++) {
                    for (int k = j + 1; k < 5; k++) {
                        if ((Math.min(cards[i], 10) + Math.min(cards[j], 10) + Math.min(cards[k], 10)) % 10 == 0) {
                            int rest = total % 10;
                            niuNum = Math.max(niuNum, rest == 0 ? 10 : rest);
                        }
                    }
                }
            }
        }

        int rank() {
            return isBomb ? 12 : isGongniu ? 11 : niuNum;
        }

        int highCard() {
            int high = 0;
            for (int card : cards) {
                high = Math.max(high, card);
            }
            return high;
        }

        /** What a bet wins or loses on this hand, as a multiple of the bet. */
        int multiple() {
            int rank = rank();
            return rank == 12 ? 5 : rank == 11 ? 4 : rank == 10 ? 3 : rank >= 7 ? 2 : 1;
        }

        boolean beats(Hand other) {
            return rank() != other.rank() ? rank() > other.rank() : highCard() > other.highCard();
        }

        JsonObject toJson() {
            JsonObject data = new JsonObject();
            for (int i = 0; i < cards.length; i++) {
                data.addProperty(String.valueOf(i + 1), cards[i]);
            }
            JsonObject json = new JsonObject();
            json.add("data", data);
            json.addProperty("niuNum", niuNum);
            json.addProperty("isNiuNiu", niuNum == 10);
            json.addProperty("isBomb", isBomb);
            json.addProperty("isGongniu", isGongniu);
            json.addProperty("text", HAND_TEXT[rank()]);
            return json;
        }
    }

    private static class Room {
        final Data.NiuniuRoom data;
        Data.User banker;
        /** The niu-coins that may be bet against the banker this round. */
        long bankerCoin;
        final List<Data.User> queue = new ArrayList<Data.User>();
        final List<Bet> bets = new ArrayList<Bet>();
        /** Newest round first. */
        final List<Hand[]> history = new ArrayList<Hand[]>();
        final List<JsonObject> giftFeed = new ArrayList<JsonObject>();
        final Map<String, Long> luck = new HashMap<String, Long>();
        final Map<String, Long> giftScores = new HashMap<String, Long>();
        final Set<String> viewers = new LinkedHashSet<String>();

        Room(Data.NiuniuRoom data) {
            this.data = data;
            for (int[][] cards : data.history) {
                Hand[] round = new Hand[5];
                for (int i = 0; i < 5; i++) {
                    round[i] = new Hand(cards[i]);
                }
                history.add(round);
            }
        }
    }

    private final ServerStandIn server;
    private final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
    private final Random random = new Random();
    /** The gift log's length at the start: the gifts after it add to the data file's rankings. */
    private final int firstGift;

    NiuniuEndpoints(ServerStandIn server) {
        this.server = server;
        firstGift = server.data.giftLog.size();
        for (Data.NiuniuRoom room : server.data.niuniuRooms) {
            rooms.put(room.id, new Room(room));
        }
    }

    @Override
    public JsonObject answer(String path, Map<String, String> form, Data.User user) {
        switch (path) {
            case "/rank/list":
                return rankList(form);
            case "/games/ranklist":
                return gameRanks();
            case "/games/getsysniuniuroomnum": {
                JsonObject answer = ServerStandIn.status("1");
                answer.addProperty("roomid", server.data.sysNiuniuRoom);
                return answer;
            }
            case "/niuniu/list":
                return roomList();
            case "/niuniu/exchange":
                return exchange(form, user);
            case "/niuniu/gifts":
                return gifts();
            case "/niuniu/grabBanker":
                return grabBanker(user);
            case "/niuniu/downBanker":
                return downBanker(user);
            default:
                break;
        }
        if (!path.startsWith("/niuniu/") && !path.equals("/games/viewerlist")) {
            return null;
        }
        Room room = rooms.get(form.get("rid"));
        if (room == null) {
            return ServerStandIn.failure("房间不存在");
        }
        switch (path) {
            case "/niuniu/index":
                return index(room, user);
            case "/niuniu/bankers":
                return bankers(room);
            case "/niuniu/bet":
                return bet(room, form, user);
            case "/niuniu/giftlist":
                return giftFeed(room);
            case "/games/viewerlist":
                return viewers(room);
            case "/niuniu/sendgift":
                return sendGift(room, form, user);
            case "/niuniu/luckyrank":
                return scoreRank(room.luck);
            case "/niuniu/giftrank":
                return scoreRank(room.giftScores);
            case "/niuniu/historyLog":
                return history(room);
            default:
                return null;
        }
    }

    /**
     * Deals a round in the room: the banker's hand first, then the four positions'. Without hands
     * the cards are shuffled. Sends niuniu_datas to the room, niuniu_profit to each player and the
     * banker, then niuniu_banker so the room reloads the banker's coins.
     */
    public void dealRound(String roomId, int[]... hands) {
        synchronized (server) {
            Room room = rooms.get(roomId);
            if (room == null) {
                throw new IllegalArgumentException("no niuniu room " + roomId);
            }
            Hand[] dealt = new Hand[5];
            List<Integer> deck = new ArrayList<Integer>();
            for (int card = 1; card <= 52; card++) {
                deck.add((card - 1) % 13 + 1);
            }
            Collections.shuffle(deck, random);
            JsonArray datas = new JsonArray();
            for (int i = 0; i < 5; i++) {
                int[] cards = hands.length > i ? hands[i] : new int[5];
                if (hands.length <= i) {
                    for (int c = 0; c < 5; c++) {
                        cards[c] = deck.get(i * 5 + c);
                    }
                }
                dealt[i] = new Hand(cards);
                datas.add(dealt[i].toJson());
            }
            room.history.add(0, dealt);
            JsonObject deal = new JsonObject();
            deal.addProperty("type", "niuniu_datas");
            deal.add("datas", datas);
            deal.addProperty("rand_num", random.nextInt(5));
            server.chat.sendToRoom(chatRoom(room), deal.toString(), null, null);
            settle(room, dealt);
            JsonObject banker = new JsonObject();
            banker.addProperty("type", "niuniu_banker");
            banker.addProperty("rid", "niuniu_" + room.data.id);
            server.chat.sendToRoom(chatRoom(room), banker.toString(), null, null);
        }
    }

    /**
     * Pays each bet out of the banker (or the house): a position that beats the banker wins the
     * bet times its hand's multiple, otherwise the bet is lost times the banker hand's multiple.
     */
    private void settle(Room room, Hand[] dealt) {
        Map<Data.User, long[]> profits = new LinkedHashMap<Data.User, long[]>();
        long[] bankerProfit = new long[5];
        for (Bet bet : room.bets) {
            Hand hand = dealt[bet.position];
            long profit = hand.beats(dealt[0]) ? bet.coin * hand.multiple() : -bet.coin * dealt[0].multiple();
            if (!profits.containsKey(bet.user)) {
                profits.put(bet.user, new long[5]);
            }
            profits.get(bet.user)[bet.position] += profit;
            bankerProfit[bet.position] -= profit;
            bet.user.ncoin = Math.max(0, bet.user.ncoin + bet.coin + profit);
        }
        room.bets.clear();
        if (room.banker != null) {
            profits.put(room.banker, bankerProfit);
            room.banker.ncoin = Math.max(0, room.banker.ncoin + sum(bankerProfit));
            room.bankerCoin = room.banker.ncoin / 5;
        }
        Data.User max = null;
        for (Map.Entry<Data.User, long[]> entry : profits.entrySet()) {
            long total = sum(entry.getValue());
            add(room.luck, entry.getKey().id, total);
            if (max == null || total > sum(profits.get(max))) {
                max = entry.getKey();
            }
        }
        for (Map.Entry<Data.User, long[]> entry : profits.entrySet()) {
            long[] p = entry.getValue();
            JsonObject profit = new JsonObject();
            profit.addProperty("type", "niuniu_profit");
            for (int position = 1; position <= 4; position++) {
                profit.addProperty("num" + position, p[position]);
            }
            profit.addProperty("total", sum(p));
            profit.addProperty("coin", entry.getKey().ncoin);
            profit.addProperty("maxcoin", sum(profits.get(max)));
            profit.addProperty("maxnickname", max.nickname);
            server.chat.sendToRoom(chatRoom(room), profit.toString(), entry.getKey().id, entry.getKey().id);
        }
    }

    private static void add(Map<String, Long> scores, String id, long value) {
        scores.put(id, (scores.containsKey(id) ? scores.get(id) : 0) + value);
    }

    private static long sum(long[] values) {
        long sum = 0;
        for (long value : values) {
            sum += value;
        }
        return sum;
    }

    /** The chat server's room for the niuniu room's socket path. */
    private static String chatRoom(Room room) {
        return "/niuniu/" + room.data.id;
    }

    /**
     * RankingItem, or WeekStarRankingItem for ranktype weekstar (the week's star gifts are the data
     * file's). recvgift and sendgift count the coins of the gifts received or sent in the period,
     * a week star the pieces of its gift; the other types are the data file's alone.
     */
    private JsonObject rankList(Map<String, String> form) {
        String type = form.get("ranktype");
        String datetype = "weekstar".equals(type) ? "week" : form.get("datetype");
        String datediff = form.containsKey("datediff") ? form.get("datediff") : "0";
        long[] period = period(datetype, Integer.parseInt(datediff));
        JsonArray list = new JsonArray();
        List<Data.RankEntry> history = null;
        for (Data.Ranking ranking : server.data.rankings) {
            if (!ranking.ranktype.equals(type) || !ranking.datediff.equals(datediff)) {
                continue;
            }
            if ("weekstar".equals(type)) {
                for (Data.WeekStar star : ranking.weekstars) {
                    JsonObject entry = new JsonObject();
                    JsonObject gift = new JsonObject();
                    gift.addProperty("showimg", server.url(server.giftById(star.gift).showimg));
                    entry.add("gift", gift);
                    entry.add("recv", rankUsers(withHistory(star.recv, gifts(true, star.gift, period))));
                    entry.add("send", rankUsers(withHistory(star.send, gifts(false, star.gift, period))));
                    list.add(entry);
                }
            } else if (ranking.datetype.equals(datetype)) {
                history = ranking.list;
            }
        }
        if (!"weekstar".equals(type)) {
            Map<String, Long> sent = "recvgift".equals(type) || "sendgift".equals(type)
                    ? gifts("recvgift".equals(type), null, period) : new HashMap<String, Long>();
            list.addAll(rankUsers(withHistory(history, sent)));
        }
        JsonObject answer = ServerStandIn.status("1");
        answer.add("list", list);
        return answer;
    }

    /** From and to (in ms) of the day, week (from Monday) or month diff periods from now; else all time. */
    private static long[] period(String datetype, int diff) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        int field = Calendar.DAY_OF_MONTH;
        if ("week".equals(datetype)) {
            start.add(Calendar.DAY_OF_MONTH, -((start.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            field = Calendar.WEEK_OF_YEAR;
        } else if ("month".equals(datetype)) {
            start.set(Calendar.DAY_OF_MONTH, 1);
            field = Calendar.MONTH;
        } else if (!"day".equals(datetype)) {
            return new long[] {0, Long.MAX_VALUE};
        }
        start.add(field, diff);
        long from = start.getTimeInMillis();
        start.add(field, 1);
        return new long[] {from, start.getTimeInMillis()};
    }

    /**
     * What each receiver (recv) or sender got or gave in the gifts sent since the start within
     * period: coins, or the pieces of one gift when giftId is given.
     */
    private Map<String, Long> gifts(boolean recv, String giftId, long[] period) {
        Map<String, Long> values = new HashMap<String, Long>();
        for (Data.GiftLog log : server.data.giftLog.subList(firstGift, server.data.giftLog.size())) {
            if (log.time >= period[0] && log.time < period[1] && (giftId == null || giftId.equals(log.gift))) {
                add(values, recv ? log.tuser : log.fuser, giftId == null ? server.coins(log) : log.num);
            }
        }
        return values;
    }

    /** The data file's entries (the history before) with what was recorded since, highest first. */
    private static List<Map.Entry<String, Long>> withHistory(List<Data.RankEntry> history, Map<String, Long> recorded) {
        Map<String, Long> values = new LinkedHashMap<String, Long>();
        for (Data.RankEntry entry : history == null ? new ArrayList<Data.RankEntry>() : history) {
            values.put(entry.uid, entry.value);
        }
        for (Map.Entry<String, Long> entry : recorded.entrySet()) {
            add(values, entry.getKey(), entry.getValue());
        }
        return highestFirst(values);
    }

    private JsonArray rankUsers(List<Map.Entry<String, Long>> entries) {
        JsonArray users = new JsonArray();
        for (Map.Entry<String, Long> rankEntry : entries) {
            users.add(rankUser(rankEntry));
        }
        return users;
    }

    /** RankingItem.UserEntity: the user, their room's show id and the ranked value. */
    private JsonObject rankUser(Map.Entry<String, Long> rankEntry) {
        Data.User user = server.userById(rankEntry.getKey());
        Data.Room room = server.roomById(user.roomid);
        JsonObject entry = new JsonObject();
        entry.addProperty("id", user.id);
        entry.addProperty("nickname", user.nickname);
        entry.addProperty("avatar", server.url(user.avatar));
        entry.addProperty("singerlevel", String.valueOf(user.singerlevel));
        entry.addProperty("richlevel", String.valueOf(user.richlevel));
        entry.addProperty("livestatus", room == null ? "0" : room.livestatus);
        entry.addProperty("rshowid", room == null ? "" : room.showid);
        entry.addProperty("ushowid", room == null ? "" : room.showid);
        entry.addProperty("value", String.valueOf(rankEntry.getValue()));
        return entry;
    }

    /** The data file's game rankings; niuniu's with each player's results in the rooms since. */
    private JsonObject gameRanks() {
        Map<String, Long> results = new HashMap<String, Long>();
        for (Room room : rooms.values()) {
            for (Map.Entry<String, Long> luck : room.luck.entrySet()) {
                add(results, luck.getKey(), luck.getValue());
            }
        }
        JsonObject answer = ServerStandIn.status("1");
        String[][] games = {{"niuniu", "niuniuRank"}, {"luckGift", "luckGiftRank"}, {"fruit", "fruitRank"}};
        for (String[] game : games) {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Long> ranked : withHistory(server.data.gameRanks.get(game[0]),
                    "niuniu".equals(game[0]) ? results : new HashMap<String, Long>())) {
                Data.User user = server.userById(ranked.getKey());
                JsonObject entry = new JsonObject();
                entry.addProperty("id", user.id);
                entry.addProperty("avatar", server.url(user.avatar));
                entry.addProperty("nickname", user.nickname);
                entry.addProperty("richlevel", user.richlevel);
                entry.addProperty("value", ranked.getValue());
                list.add(entry);
            }
            answer.add(game[1], list);
        }
        return answer;
    }

    private JsonObject roomList() {
        JsonArray list = new JsonArray();
        for (Room room : rooms.values()) {
            Data.User anchor = server.userById(room.data.id);
            JsonObject entry = new JsonObject();
            entry.addProperty("id", room.data.id);
            entry.addProperty("showid", room.data.showid);
            entry.addProperty("livestatus", room.data.livestatus);
            entry.addProperty("rtmp_down", stream(room));
            entry.addProperty("live_time_text", room.data.livestatus == 1 ? "直播中" : "");
            entry.addProperty("singerNickname", anchor.nickname);
            entry.addProperty("photo", server.url(room.data.photo));
            entry.addProperty("familyName", room.data.familyName);
            entry.addProperty("singerAvatar", server.url(anchor.avatar));
            entry.addProperty("intr", room.data.intr);
            list.add(entry);
        }
        JsonObject answer = ServerStandIn.status("1");
        answer.add("list", list);
        return answer;
    }

    private static String stream(Room room) {
        return "rtmp://127.0.0.1/live/" + room.data.id;
    }

    /** NiuniuRoomData: the room, its chat socket with the caller's token, and the caller's coins. */
    private JsonObject index(Room room, Data.User user) {
        JsonObject roomJson = new JsonObject();
        roomJson.addProperty("id", room.data.id);
        roomJson.addProperty("live_time_text", room.data.livestatus == 1 ? "直播中" : "");
        roomJson.addProperty("livestatus", String.valueOf(room.data.livestatus));
        roomJson.addProperty("rtmp_down", stream(room));
        roomJson.addProperty("singerNickname", server.userById(room.data.id).nickname);
        JsonObject chat = new JsonObject();
        chat.addProperty("ip", "127.0.0.1");
        chat.addProperty("port", String.valueOf(server.chatPort()));
        chat.addProperty("path", chatRoom(room));
        chat.addProperty("token", tokenOf(user));
        JsonObject answer = ServerStandIn.status("1");
        answer.add("room", roomJson);
        answer.add("chat", chat);
        if (user != null) {
            room.viewers.add(user.id);
            JsonObject userJson = new JsonObject();
            userJson.addProperty("ncoin", user.ncoin);
            userJson.addProperty("nickname", user.nickname);
            userJson.addProperty("uid", user.id);
            userJson.addProperty("coin", user.coin);
            answer.add("user", userJson);
        }
        return answer;
    }

    private String tokenOf(Data.User user) {
        for (Map.Entry<String, Data.User> entry : server.tokens.entrySet()) {
            if (entry.getValue() == user) {
                return entry.getKey();
            }
        }
        return "";
    }

    /** BankerListEntity: the banker (null when the house holds the bank) and the queue. */
    private JsonObject bankers(Room room) {
        JsonObject answer = ServerStandIn.status("1");
        answer.add("banker", room.banker == null ? JsonNull.INSTANCE : bankerJson(room.banker, room.bankerCoin));
        JsonArray list = new JsonArray();
        for (Data.User user : room.queue) {
            list.add(bankerJson(user, user.ncoin / 5));
        }
        answer.add("list", list);
        return answer;
    }

    private JsonObject bankerJson(Data.User user, long bankerCoin) {
        JsonObject banker = new JsonObject();
        banker.addProperty("uid", user.id);
        banker.addProperty("nickname", user.nickname);
        banker.addProperty("avatar", server.url(user.avatar));
        banker.addProperty("ncoin", user.ncoin);
        banker.addProperty("banker_coin", bankerCoin);
        return banker;
    }

    /**
     * Takes a bet of coin niu-coins on position 1..4: -1 for a guest, 6 for the banker, -2 when
     * the user has fewer niu-coins than the bet, 8 when the round's bets could lose more (five
     * times) than the user had. A bet taken goes to the room as niuniu_bet.
     */
    private JsonObject bet(Room room, Map<String, String> form, Data.User user) {
        if (user == null) {
            return ServerStandIn.numericStatus(-1, "请先登录");
        }
        if (user == room.banker) {
            return ServerStandIn.numericStatus(6, "您当前是庄家，无法下注");
        }
        int position = ServerStandIn.intField(form, "position", 0);
        long coin = ServerStandIn.intField(form, "coin", 0);
        if (position < 1 || position > 4 || coin <= 0) {
            return ServerStandIn.numericStatus(0, "下注失败");
        }
        long roundBets = 0;
        for (Bet bet : room.bets) {
            roundBets += bet.user == user ? bet.coin : 0;
        }
        if (user.ncoin < coin) {
            return ServerStandIn.numericStatus(-2, "牛币不足");
        }
        if ((roundBets + coin) * 5 > user.ncoin + roundBets) {
            return ServerStandIn.numericStatus(8, "超出可下注额度");
        }
        user.ncoin -= coin;
        room.bets.add(new Bet(user, position, coin));
        JsonObject message = new JsonObject();
        message.addProperty("type", "niuniu_bet");
        message.addProperty("num", position);
        message.addProperty("coin", coin);
        server.chat.sendToRoom(chatRoom(room), message.toString(), null, null);
        JsonObject answer = ServerStandIn.numericStatus(1, "下注成功");
        answer.addProperty("coin", user.ncoin);
        return answer;
    }

    /** The room of the caller's banker seat or queue place, or any room for a new grab. */
    private Room roomOf(Data.User user) {
        for (Room room : rooms.values()) {
            if (room.banker == user || room.queue.contains(user)) {
                return room;
            }
        }
        return null;
    }

    /**
     * The form names only the uid, so the grab goes to the room the caller last entered. Takes the
     * seat at once when it is free, otherwise joins the queue; "5" when the user has fewer than
     * BANKER_MIN niu-coins.
     */
    private JsonObject grabBanker(Data.User user) {
        if (user == null) {
            return ServerStandIn.status("-1", "请先登录");
        }
        if (roomOf(user) != null) {
            return ServerStandIn.failure("您已在上庄列表中");
        }
        if (user.ncoin < BANKER_MIN) {
            return ServerStandIn.status("5", "牛币不足" + BANKER_MIN + "，无法上庄");
        }
        Room room = lastEntered(user);
        if (room == null) {
            return ServerStandIn.failure("房间不存在");
        }
        if (room.banker == null) {
            room.banker = user;
            room.bankerCoin = user.ncoin / 5;
        } else {
            room.queue.add(user);
        }
        bankerChanged(room);
        return ServerStandIn.status("1", "申请上庄成功");
    }

    /** Leaves the banker seat, the next in the queue taking it, or leaves the queue. */
    private JsonObject downBanker(Data.User user) {
        Room room = user == null ? null : roomOf(user);
        if (room == null) {
            return ServerStandIn.failure("您当前不是庄家");
        }
        if (room.banker == user) {
            room.banker = room.queue.isEmpty() ? null : room.queue.remove(0);
            room.bankerCoin = room.banker == null ? 0 : room.banker.ncoin / 5;
        } else {
            room.queue.remove(user);
        }
        bankerChanged(room);
        return ServerStandIn.status("1", "下庄成功");
    }

    private Room lastEntered(Data.User user) {
        Room last = null;
        for (Room room : rooms.values()) {
            if (room.viewers.contains(user.id)) {
                last = room;
            }
        }
        return last;
    }

    private void bankerChanged(Room room) {
        JsonObject message = new JsonObject();
        message.addProperty("type", "niuniu_banker");
        message.addProperty("rid", "niuniu_" + room.data.id);
        server.chat.sendToRoom(chatRoom(room), message.toString(), null, null);
    }

    /** Coins (果币) into niu-coins: -1 for a guest, -2 for more coins than the user has. */
    private JsonObject exchange(Map<String, String> form, Data.User user) {
        if (user == null) {
            return ServerStandIn.numericStatus(-1, "请先登录");
        }
        long coin = ServerStandIn.intField(form, "coin", 0);
        if (coin <= 0 || coin > user.coin) {
            return ServerStandIn.numericStatus(-2, "果币不足");
        }
        user.coin -= coin;
        user.ncoin += coin * EXCHANGE_RATE;
        JsonObject answer = ServerStandIn.numericStatus(1, "兑换成功");
        answer.addProperty("coin", user.coin);
        answer.addProperty("ncoin", user.ncoin);
        return answer;
    }

    /** The gifts that cost coins, as NiuniuRewardListEntity. */
    private JsonObject gifts() {
        JsonArray list = new JsonArray();
        for (Data.Gift gift : server.data.gifts) {
            if (gift.price > 0) {
                JsonObject entry = new JsonObject();
                entry.addProperty("id", gift.id);
                entry.addProperty("name", gift.name);
                entry.addProperty("price", gift.price);
                entry.addProperty("showimg", server.url(gift.showimg));
                list.add(entry);
            }
        }
        JsonObject answer = ServerStandIn.status("1");
        answer.add("gifts", list);
        return answer;
    }

    /**
     * Tips the room's anchor num gifts from the user's coins: -1 for a guest, -2 when the coins do
     * not cover it. Goes to the room as niuniu_gift, to the gift feed and the gift ranking.
     */
    private JsonObject sendGift(Room room, Map<String, String> form, Data.User user) {
        if (user == null) {
            return ServerStandIn.numericStatus(-1, "请先登录");
        }
        Data.Gift gift = server.giftById(form.get("gid"));
        int num = ServerStandIn.intField(form, "num", 1);
        if (gift == null || num <= 0) {
            return ServerStandIn.numericStatus(0, "礼物不存在");
        }
        long price = (long) gift.price * num;
        if (user.coin < price) {
            return ServerStandIn.numericStatus(-2, "果币不足");
        }
        user.coin -= price;
        add(room.giftScores, user.id, price);
        JsonObject feed = new JsonObject();
        feed.addProperty("gid", gift.id);
        feed.addProperty("nickname", user.nickname);
        feed.addProperty("showimg", server.url(gift.showimg));
        feed.addProperty("num", num);
        feed.addProperty("short_time", new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
        room.giftFeed.add(0, feed);
        JsonObject giftJson = new JsonObject();
        giftJson.addProperty("id", gift.id);
        giftJson.addProperty("name", gift.name);
        giftJson.addProperty("sortidx", gift.id);
        giftJson.addProperty("type", "0");
        giftJson.addProperty("showimg", server.url(gift.showimg));
        JsonObject message = new JsonObject();
        message.addProperty("type", "niuniu_gift");
        message.add("fuser", server.chatUser(user.id));
        message.add("tuser", server.chatUser(room.data.id));
        message.add("gift", giftJson);
        message.addProperty("num", String.valueOf(num));
        message.addProperty("ext", "");
        message.addProperty("message", "");
        server.chat.sendToRoom(chatRoom(room), message.toString(), null, null);
        JsonObject answer = ServerStandIn.numericStatus(1, "打赏成功");
        answer.addProperty("coin", user.coin);
        return answer;
    }

    private JsonObject giftFeed(Room room) {
        JsonArray list = new JsonArray();
        for (JsonObject entry : room.giftFeed) {
            list.add(entry);
        }
        JsonObject answer = ServerStandIn.status("1");
        answer.add("list", list);
        return answer;
    }

    private JsonObject viewers(Room room) {
        JsonArray list = new JsonArray();
        for (String id : room.viewers) {
            Data.User user = server.userById(id);
            JsonObject entry = new JsonObject();
            entry.addProperty("nickname", user.nickname);
            entry.addProperty("avatar", server.url(user.avatar));
            entry.addProperty("richlevel", user.richlevel);
            list.add(entry);
        }
        JsonObject answer = ServerStandIn.status("1");
        answer.addProperty("count", list.size());
        answer.add("viewers", list);
        return answer;
    }

    /** NiuniuRankListEntity, highest score first. */
    private JsonObject scoreRank(Map<String, Long> scores) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Long> score : highestFirst(scores)) {
            Data.User user = server.userById(score.getKey());
            JsonObject userJson = new JsonObject();
            userJson.addProperty("id", user.id);
            userJson.addProperty("nickname", user.nickname);
            userJson.addProperty("richlevel", user.richlevel);
            userJson.addProperty("pic", server.url(user.avatar));
            JsonObject entry = new JsonObject();
            entry.addProperty("uid", user.id);
            entry.addProperty("score", score.getValue());
            entry.add("user", userJson);
            list.add(entry);
        }
        JsonObject answer = ServerStandIn.status("1");
        answer.add("list", list);
        return answer;
    }

    private static List<Map.Entry<String, Long>> highestFirst(Map<String, Long> scores) {
        List<Map.Entry<String, Long>> entries = new ArrayList<Map.Entry<String, Long>>(scores.entrySet());
        Collections.sort(entries, new java.util.Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
                return b.getValue().compareTo(a.getValue());
            }
        });
        return entries;
    }

    /** NiuniuMatchHistory: the latest 7 rounds (dealt or the data file's), newest first, each the five hands. */
    private JsonObject history(Room room) {
        JsonArray rows = new JsonArray();
        for (Hand[] round : room.history.subList(0, Math.min(7, room.history.size()))) {
            JsonArray row = new JsonArray();
            for (Hand hand : round) {
                JsonElement json = hand.toJson();
                json.getAsJsonObject().remove("data");
                row.add(json);
            }
            rows.add(row);
        }
        JsonObject answer = ServerStandIn.status("1");
        answer.add("rows", rows);
        return answer;
    }
}
