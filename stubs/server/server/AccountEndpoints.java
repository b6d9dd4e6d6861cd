package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The account's paths: QQ and WeChat sign-in, the member centre's profile and avatar, the
 * ucenter lists (history, follows, fans, admin, guard, consumption and pay logs, paged by the
 * pagesize in the path and the page in the form), unfollow, the notification switch and feedback.
 * A QQ openid or a WeChat code (the stand-in takes the code as the WeChat account) that is new
 * gets a new user. Without a user the ucenter paths answer "-1" (the lists with no rows).
 */
class AccountEndpoints implements Endpoints {

    private static final int PAGE_SIZE = 10;
    private static final List<String> UCENTER_PATHS = Arrays.asList("/ucenter/editInfo", "/ucenter/updatemobileavatar",
            "/ucenter/setNotificationStatus", "/ucenter/feedback", "/ucenter/viewerSingerList", "/ucenter/followSingerList",
            "/ucenter/fansList", "/ucenter/adminSingerList", "/ucenter/guardSingerList", "/ucenter/consumeLog", "/ucenter/payLog");

    private final ServerStandIn server;
    /** Users signed in through QQ ("qq:" + openid) or WeChat ("wx:" + code). */
    private final Map<String, Data.User> outsideAccounts = new HashMap<String, Data.User>();
    /** Feedback as sent: content, qq, email, mobile. */
    private final List<String[]> feedback = new ArrayList<String[]>();

    AccountEndpoints(ServerStandIn server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(String path, Map<String, String> form, Data.User user) {
        switch (path) {
            case "/user/qqlogin":
                return outsideLogin("qq:", form.get("openid"), form.get("access_token"), "QQ用户");
            case "/user/wxlogin":
                // WeChat issues a new one-time code at every sign-in, and its own flow exchanges
                // that code for a lasting openid. Here the code itself names the account, so each
                // WeChat sign-in makes a new user.
                return outsideLogin("wx:", form.get("code"), form.get("code"), "微信用户");
            case "/user/follow":
                return user == null ? loginFirst() : follow(form, user);
            case "/user/updateNickname":
                return user == null ? loginFirst() : nickname(form, user);
            default:
                break;
        }
        if (!UCENTER_PATHS.contains(path)) {
            return null;
        }
        if (user == null) {
            JsonObject answer = loginFirst();
            answer.add("rows", new JsonArray());
            return answer;
        }
        switch (path) {
            case "/ucenter/editInfo":
                return editInfo(form, user);
            case "/ucenter/updatemobileavatar":
                return avatar(form, user);
            case "/ucenter/setNotificationStatus":
                user.notification = "1".equals(form.get("status")) ? "1" : "0";
                return ServerStandIn.status("1");
            case "/ucenter/feedback":
                feedback.add(new String[]{form.get("content"), form.get("qq"), form.get("email"), form.get("mobile")});
                return ok("感谢您的反馈");
            case "/ucenter/viewerSingerList":
                return history(form);
            case "/ucenter/followSingerList":
                return page(anchorRows(user.follows), form);
            case "/ucenter/fansList":
                return page(fanRows(user), form);
            case "/ucenter/adminSingerList":
                return page(anchorRows(user.manages), form);
            case "/ucenter/guardSingerList":
                return page(guardRows(user), form);
            case "/ucenter/consumeLog":
                return page(consumeRows(user), form);
            case "/ucenter/payLog":
                return page(paymentRows(user), form);
            default:
                return null;
        }
    }

    /**
     * Logs in the QQ or WeChat account, which is made on its first sign-in.
     */
    private JsonObject outsideLogin(String kind, String id, String token, String nickname) {
        if (id == null || id.isEmpty() || token == null || token.isEmpty()) {
            return ServerStandIn.failure("授权失败");
        }
        String account = kind + id;
        Data.User user = outsideAccounts.get(account);
        if (user == null) {
            long maxId = 0;
            for (Data.User other : server.data.users) {
                maxId = Math.max(maxId, Long.parseLong(other.id));
            }
            user = new Data.User();
            user.id = String.valueOf(maxId + 1);
            user.username = account;
            user.password = "";
            user.nickname = nickname;
            user.avatar = "/img/avatar.png";
            user.issinger = "0";
            user.roomid = user.id;
            user.is_try_live = "0";
            user.rapplying = "0";
            server.data.users.add(user);
            outsideAccounts.put(account, user);
        }
        return server.session(user);
    }

    /**
     * type "add" follows the anchor uid, "un" stops following.
     */
    private JsonObject follow(Map<String, String> form, Data.User user) {
        String uid = form.get("uid");
        if (server.userById(uid) == null) {
            return ServerStandIn.failure("用户不存在");
        }
        if ("un".equals(form.get("type"))) {
            user.follows.remove(uid);
            return ok("已取消关注");
        }
        if (!user.follows.contains(uid)) {
            user.follows.add(uid);
        }
        return ok("关注成功");
    }

    private JsonObject editInfo(Map<String, String> form, Data.User user) {
        user.sex = form.get("sex");
        user.birthday = form.get("birthday");
        user.address = form.get("address");
        user.constellation = form.get("constellation");
        user.height = form.get("height");
        user.weight = form.get("weight");
        return ok("修改成功");
    }

    /**
     * The image in the img part becomes the user's avatar, served at its new path.
     */
    private JsonObject avatar(Map<String, String> form, Data.User user) {
        byte[] img = ServerStandIn.fileBytes(form, "img");
        if (img == null) {
            return ServerStandIn.failure("请上传头像图片");
        }
        user.avatar = "/img/avatar" + user.id + "-" + System.currentTimeMillis() + ".png";
        server.uploads.put(user.avatar, img);
        return ok("头像上传成功");
    }

    private JsonObject nickname(Map<String, String> form, Data.User user) {
        String nickname = form.get("nickname");
        if (nickname == null || nickname.trim().isEmpty()) {
            return ServerStandIn.failure("昵称不能为空");
        }
        user.nickname = nickname.trim();
        return ok("修改成功");
    }

    /**
     * The rooms of the ids in roomids (comma-separated, most recent first) that still exist.
     */
    private JsonObject history(Map<String, String> form) {
        List<String> anchors = new ArrayList<String>();
        String roomIds = form.get("roomids");
        if (roomIds != null) {
            for (String id : roomIds.split(",")) {
                Data.Room room = server.roomById(id.trim());
                if (room != null) {
                    anchors.add(room.ownerid);
                }
            }
        }
        JsonObject answer = ServerStandIn.status("1");
        answer.add("rows", anchorRows(anchors));
        return answer;
    }

    /**
     * The page of rows in the form's page (from 1), pagesize rows a page, with the totals.
     */
    private JsonObject page(JsonArray rows, Map<String, String> form) {
        int size = ServerStandIn.intField(form, "pagesize", PAGE_SIZE);
        int page = ServerStandIn.intField(form, "page", 1);
        JsonArray shown = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < rows.size() && i < page * size; i++) {
            shown.add(rows.get(i));
        }
        JsonObject answer = ServerStandIn.status("1");
        answer.add("rows", shown);
        answer.addProperty("total", String.valueOf(rows.size()));
        answer.addProperty("totalPages", String.valueOf((rows.size() + size - 1) / size));
        return answer;
    }

    /**
     * UserEntity rows of the anchors' rooms; an id that is not an anchor with a room is left out.
     */
    private JsonArray anchorRows(List<String> anchorIds) {
        JsonArray rows = new JsonArray();
        for (String id : anchorIds) {
            JsonObject row = anchorRow(id);
            if (row != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    private JsonObject anchorRow(String anchorId) {
        Data.User anchor = server.userById(anchorId);
        Data.Room room = anchor == null ? null : server.roomById(anchor.roomid);
        if (room == null) {
            return null;
        }
        JsonObject row = server.roomEntry(room);
        row.addProperty("richlevel", String.valueOf(anchor.richlevel));
        row.addProperty("live_time_text", "1".equals(room.livestatus) ? "正在直播" : "暂未开播");
        return row;
    }

    private JsonArray fanRows(Data.User user) {
        JsonArray rows = new JsonArray();
        for (Data.User fan : server.data.users) {
            if (fan.follows.contains(user.id)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", fan.id);
                row.addProperty("nickname", fan.nickname);
                row.addProperty("avatar", server.url(fan.avatar));
                row.addProperty("richlevel", String.valueOf(fan.richlevel));
                row.addProperty("singerlevel", String.valueOf(fan.singerlevel));
                rows.add(row);
            }
        }
        return rows;
    }

    private JsonArray guardRows(Data.User user) {
        JsonArray rows = new JsonArray();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        for (Data.Guard guard : user.guards) {
            JsonObject row = anchorRow(guard.anchor);
            if (row != null) {
                row.addProperty("has_expired", guard.expire_at.compareTo(today) < 0);
                row.addProperty("expire_at", guard.expire_at);
                rows.add(row);
            }
        }
        return rows;
    }

    /** Newest first. */
    private JsonArray consumeRows(Data.User user) {
        JsonArray rows = new JsonArray();
        List<Data.Consume> consumes = new ArrayList<Data.Consume>(user.consumes);
        Collections.reverse(consumes);
        for (Data.Consume consume : consumes) {
            JsonObject row = new JsonObject();
            row.addProperty("gname", consume.gname);
            row.addProperty("num", consume.num);
            row.addProperty("consume", consume.consume);
            row.addProperty("tm", consume.tm);
            rows.add(row);
        }
        return rows;
    }

    /** Newest first; every recharge listed has been paid. */
    private JsonArray paymentRows(Data.User user) {
        JsonArray rows = new JsonArray();
        List<Data.Payment> payments = new ArrayList<Data.Payment>(user.payments);
        Collections.reverse(payments);
        for (int i = 0; i < payments.size(); i++) {
            Data.Payment payment = payments.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("id", payments.size() - i);
            row.addProperty("order_no", payment.order_no);
            row.addProperty("money", payment.money);
            row.addProperty("coin", payment.coin);
            row.addProperty("status", "1");
            row.addProperty("status_text", "支付成功");
            row.addProperty("method", payment.method);
            row.addProperty("method_text", "alipay".equals(payment.method) ? "支付宝" : "微信支付");
            row.addProperty("tm", payment.tm);
            row.addProperty("is_first", i == payments.size() - 1 ? "1" : "0");
            rows.add(row);
        }
        return rows;
    }

    private static JsonObject loginFirst() {
        return ServerStandIn.status("-1", "请先登录");
    }

    private static JsonObject ok(String info) {
        return ServerStandIn.status("1", info);
    }
}
