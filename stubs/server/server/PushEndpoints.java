package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The paths of the mobile live jobs: watching a phone room (the gift list and sending a gift,
 * which goes to the room's sockets as type 11; a user's profile; follow), going live as an anchor
 * (the room title, start and stop, which tells the room's sockets the show ended with type 5) and
 * the application to be an anchor (multipart, which marks the application as under review).
 */
class PushEndpoints implements Endpoints {
    /** The id of the one gift category. */
    private static final int GIFT_CATEGORY = 1;

    private final ServerStandIn server;

    PushEndpoints(ServerStandIn server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(String path, Map<String, String> form, Data.User user) {
        switch (path) {
            case "/gift/list":
                return giftList();
            case "/room/sendgift":
                return sendGift(form, user);
            case "/user":
                return userMessage(form.get("uid"));
            case "/user/isFollow":
                return isFollow(form.get("uid"), user);
            case "/user/follow":
                return follow(form, user);
            case "/room/setting":
                return setting(form.get("title"), user);
            case "/room/startLive":
                return startLive(user);
            case "/room/stopLive":
                return stopLive(user);
            case "/room/mobileapply":
                return mobileApply(form, user);
            default:
                return null;
        }
    }

    /**
     * The gifts on sale (the free 果果 is the flower, sent on its own path) in one category, as
     * LiveRoomGiftJsonEntity; type 1 is a gift that shows a banner in the phone room.
     */
    private JsonObject giftList() {
        JsonArray gifts = new JsonArray();
        for (Data.Gift gift : server.data.gifts) {
            if (gift.price > 0) {
                JsonObject entry = new JsonObject();
                entry.addProperty("id", gift.id);
                entry.addProperty("name", gift.name);
                entry.addProperty("sortidx", String.valueOf(gifts.size() + 1));
                entry.addProperty("type", "1");
                entry.addProperty("price", String.valueOf(gift.price));
                entry.addProperty("showimg", server.url(gift.showimg));
                entry.addProperty("status", "1");
                gifts.add(entry);
            }
        }
        JsonObject category = new JsonObject();
        category.addProperty("id", GIFT_CATEGORY);
        category.addProperty("title", "礼物");
        category.addProperty("sortidx", "1");
        category.add("list", gifts);
        JsonArray list = new JsonArray();
        list.add(category);
        JsonObject answer = ServerStandIn.status("1");
        answer.add("list", list);
        return answer;
    }

    /**
     * Takes num x price coins from the sender and tells the room (type 11). The answer's status is
     * a number, as the gift page reads it: 1 sent, -1 not logged in, -2 not enough coins.
     */
    private JsonObject sendGift(Map<String, String> form, Data.User user) {
        if (user == null) {
            return result(-1, "请先登录");
        }
        Data.Gift gift = null;
        for (Data.Gift candidate : server.data.gifts) {
            if (candidate.id.equals(form.get("gid")) && candidate.price > 0) {
                gift = candidate;
            }
        }
        Data.User target = server.userById(form.get("tid"));
        int num = ServerStandIn.intField(form, "num", 0);
        if (gift == null || target == null || server.roomById(form.get("rid")) == null || num < 1) {
            return result(0, "礼物或房间不存在");
        }
        long cost = (long) gift.price * num;
        if (cost > user.coin) {
            return result(-2, "果币不足，请先充值");
        }
        user.coin -= cost;
        JsonObject fuser = server.chatUser(user.id);
        fuser.addProperty("avatar", server.url(user.avatar));
        JsonObject giftEntry = new JsonObject();
        giftEntry.addProperty("id", gift.id);
        giftEntry.addProperty("name", gift.name);
        giftEntry.addProperty("sortidx", gift.id);
        giftEntry.addProperty("type", "1");
        giftEntry.addProperty("showimg", server.url(gift.showimg));
        JsonObject message = new JsonObject();
        message.addProperty("type", 11);
        message.add("fuser", fuser);
        message.add("tuser", server.chatUser(target.id));
        message.add("gift", giftEntry);
        message.addProperty("num", String.valueOf(num));
        message.addProperty("ext", "");
        message.addProperty("message", "");
        server.chat.sendToRoom(form.get("rid"), message.toString(), null, null);
        return result(1, "赠送成功");
    }

    /**
     * A user's card, as UserMessageJsonEntity.
     */
    private JsonObject userMessage(String uid) {
        Data.User other = server.userById(uid);
        if (other == null) {
            return ServerStandIn.failure("用户不存在");
        }
        JsonObject answer = ServerStandIn.status("1");
        answer.addProperty("id", other.id);
        answer.addProperty("nickname", other.nickname);
        answer.addProperty("avatar", server.url(other.avatar));
        answer.addProperty("richlevel", String.valueOf(other.richlevel));
        answer.addProperty("richratio", 0);
        answer.addProperty("singerleft", other.singerlevel);
        answer.addProperty("singerratio", 0);
        return answer;
    }

    private JsonObject isFollow(String uid, Data.User user) {
        if (user == null) {
            return ServerStandIn.status("-1");
        }
        JsonObject answer = ServerStandIn.status("1");
        answer.addProperty("isFollow", user.follows.contains(uid));
        return answer;
    }

    /**
     * type "add" follows uid, "un" unfollows.
     */
    private JsonObject follow(Map<String, String> form, Data.User user) {
        if (user == null) {
            return notLoggedIn();
        }
        String uid = form.get("uid");
        if (server.userById(uid) == null) {
            return ServerStandIn.failure("用户不存在");
        }
        user.follows.remove(uid);
        if ("add".equals(form.get("type"))) {
            user.follows.add(uid);
        }
        JsonObject answer = ServerStandIn.status("1");
        answer.addProperty("info", "操作成功");
        return answer;
    }

    /**
     * The caller's own room, when they are an anchor or trying to be one; null otherwise.
     */
    private Data.Room ownRoom(Data.User user) {
        if (!"1".equals(user.issinger) && !"1".equals(user.is_try_live)) {
            return null;
        }
        return server.roomById(user.roomid);
    }

    /**
     * The title of the caller's room, shown in the room lists.
     */
    private JsonObject setting(String title, Data.User user) {
        if (user == null) {
            return notLoggedIn();
        }
        Data.Room room = ownRoom(user);
        if (room == null) {
            return ServerStandIn.failure("您还不是主播，不能开播");
        }
        room.priwelcome = title == null ? "" : title;
        JsonObject answer = ServerStandIn.status("1");
        answer.addProperty("info", "设置成功");
        return answer;
    }

    /**
     * The caller's room goes live; the answer, as LivePushJsonEntity, names the stream to publish.
     */
    private JsonObject startLive(Data.User user) {
        if (user == null) {
            return notLoggedIn();
        }
        Data.Room room = ownRoom(user);
        if (room == null) {
            return ServerStandIn.failure("您还不是主播，不能开播");
        }
        room.livestatus = "1";
        String stream = "rtmp://127.0.0.1/live/" + room.id;
        JsonObject answer = ServerStandIn.status("1");
        answer.addProperty("livename", room.id);
        answer.addProperty("liveurl", "rtmp://127.0.0.1/live");
        answer.addProperty("rtmp_up", stream);
        answer.addProperty("rtmp_down", stream);
        answer.addProperty("hls_down", "http://127.0.0.1/live/" + room.id + ".m3u8");
        return answer;
    }

    /**
     * The caller's room stops being live, and its sockets are told (type 5).
     */
    private JsonObject stopLive(Data.User user) {
        if (user == null) {
            return notLoggedIn();
        }
        Data.Room room = ownRoom(user);
        if (room == null) {
            return ServerStandIn.failure("您还不是主播");
        }
        room.livestatus = "0";
        JsonObject state = new JsonObject();
        state.addProperty("livestatus", "0");
        state.addProperty("livename", room.id);
        JsonObject message = new JsonObject();
        message.addProperty("type", 5);
        message.add("room", state);
        server.chat.sendToRoom(room.id, message.toString(), null, null);
        JsonObject answer = ServerStandIn.status("1");
        answer.addProperty("info", "直播已结束");
        return answer;
    }

    /**
     * The application: realname, idcard, tel and the two photos idcardimg and liveimg (their sizes
     * in the form, see ServerStandIn); it is then under review (rapplying "1").
     */
    private JsonObject mobileApply(Map<String, String> form, Data.User user) {
        if (user == null) {
            return result(-1, "请先登录");
        }
        for (String field : new String[]{"realname", "idcard", "tel"}) {
            if (form.get(field) == null || form.get(field).isEmpty()) {
                return result(0, "资料不完整");
            }
        }
        if (ServerStandIn.intField(form, "idcardimg", 0) <= 0 || ServerStandIn.intField(form, "liveimg", 0) <= 0) {
            return result(0, "请上传身份证照片和直播封面");
        }
        user.rapplying = "1";
        return result(1, "提交成功");
    }

    private static JsonObject notLoggedIn() {
        JsonObject answer = ServerStandIn.status("-1");
        answer.addProperty("info", "请先登录");
        return answer;
    }

    private static JsonObject result(int status, String info) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("info", info);
        return answer;
    }
}
