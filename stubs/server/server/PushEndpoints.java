package server;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The paths of the mobile live jobs: watching a phone room (a user's profile and whether the
 * caller follows them, the coins given in the room; gifts and follows are RoomEndpoints' and
 * AccountEndpoints'), going live as an anchor
 * (the room title, start and stop, which tells the room's sockets the show ended with type 5) and
 * the application to be an anchor (multipart, which marks the application as under review).
 */
class PushEndpoints implements Endpoints {
    private final ServerStandIn server;

    PushEndpoints(ServerStandIn server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(String path, Map<String, String> form, Data.User user) {
        switch (path) {
            case "/user":
                return userMessage(form.get("uid"));
            case "/room/ranktotal":
                return rankTotal(form.get("rid"));
            case "/user/isFollow":
                return isFollow(form.get("uid"), user);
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
     * The coins given in the room's gifts, as BaseVideoLivePushActivity reads them (a numeric
     * status and "total").
     */
    private JsonObject rankTotal(String rid) {
        if (server.roomById(rid) == null) {
            return ServerStandIn.numericStatus(0, "房间不存在");
        }
        long total = 0;
        for (Data.GiftLog log : server.data.giftLog) {
            total += log.rid.equals(rid) ? server.coins(log) : 0;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.addProperty("total", total);
        return answer;
    }

    /**
     * A user's card, as UserMessageJsonEntity. The ratios are how far, in percent, the user is
     * into the next level: rich from the coins spent, singer from the coins of the gifts received.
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
        answer.addProperty("richratio", ServerStandIn.levelRatio(server.coinsSpent(other)));
        answer.addProperty("singerleft", other.singerlevel);
        answer.addProperty("singerratio", ServerStandIn.levelRatio(server.coinsReceived(other)));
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
        return ServerStandIn.status("1", "设置成功");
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
        room.showstart = System.currentTimeMillis();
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
        return ServerStandIn.status("1", "直播已结束");
    }

    /**
     * The application: realname, idcard, tel and the two photos idcardimg and liveimg; it is then
     * under review (rapplying "1").
     */
    private JsonObject mobileApply(Map<String, String> form, Data.User user) {
        if (user == null) {
            return ServerStandIn.numericStatus(-1, "请先登录");
        }
        for (String field : new String[]{"realname", "idcard", "tel"}) {
            if (form.get(field) == null || form.get(field).isEmpty()) {
                return ServerStandIn.numericStatus(0, "资料不完整");
            }
        }
        if (ServerStandIn.fileBytes(form, "idcardimg") == null || ServerStandIn.fileBytes(form, "liveimg") == null) {
            return ServerStandIn.numericStatus(0, "请上传身份证照片和直播封面");
        }
        user.rapplying = "1";
        return ServerStandIn.numericStatus(1, "提交成功");
    }

    private static JsonObject notLoggedIn() {
        return ServerStandIn.status("-1", "请先登录");
    }
}
