package server;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The mall and recharge (jobs 31-36): the VIP, mount, tool and family-badge lists and purchases,
 * and pay/submit. A purchase costs the monthly price times num months: a guest gets "-1" (log in
 * first), a user with fewer coins "-2" (not enough coins), anyone else "1" and the coins go down,
 * with the purchase in the user's consumption record. A recharge order is paid only when the
 * billing stand-in of its method (PayTask for "alipay", WXAPIFactory for "wxpay") answers paid,
 * which only a test sets: the stand-in takes that answer as the payment's notice, adds amount x
 * COINS_PER_YUAN coins and records the payment.
 */
class MallEndpoints implements Endpoints {

    /** The recharge items show 100 coins for 10 yuan. */
    static final int COINS_PER_YUAN = 10;
    /** Monthly prices of VIP (lvl 1) and senior VIP (lvl 2), as MallMemberFragment shows them. */
    private static final int[] VIP_PRICES = {30000, 50000};
    private static final String[] VIP_NAMES = {"VIP会员", "高级VIP会员"};
    /** Month counts of the VIP cost buttons, in order. */
    private static final int[] VIP_MONTHS = {1, 3, 6, 12};
    /** Month counts of the badge dialog. */
    private static final int[] BADGE_MONTHS = {1, 3, 12};

    private final ServerStandIn server;
    private int orders;

    MallEndpoints(ServerStandIn server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(String path, Map<String, String> form, Data.User user) {
        switch (path) {
            case "/shop/getVipEnum":
                return months(ServerStandIn.status("1"), VIP_MONTHS);
            case "/shop/buyVip": {
                int lvl = ServerStandIn.intField(form, "lvl", 1);
                return buy(user, lvl == 2 ? VIP_PRICES[1] : VIP_PRICES[0], lvl == 2 ? VIP_NAMES[1] : VIP_NAMES[0], form);
            }
            case "/shop/mountList":
                return list("list", server.data.mounts);
            case "/shop/buyMount":
                return buy(user, goods(server.data.mounts, form.get("id")), form);
            case "/shop/getUserFuncEnum":
                return list("list", server.data.tools);
            case "/shop/buyUserFunc":
                return buy(user, goods(server.data.tools, form.get("id")), form);
            case "/shop/getFamilyBadgeEnum":
                return months(list("lvlEnum", server.data.badges), BADGE_MONTHS);
            case "/shop/buyFamilyBadge": {
                int lvl = ServerStandIn.intField(form, "lvl", 0);
                List<Data.Goods> badges = server.data.badges;
                return buy(user, lvl >= 1 && lvl <= badges.size() ? badges.get(lvl - 1) : null, form);
            }
            case "/pay/submit":
                return submit(user, form);
            default:
                return null;
        }
    }

    private static JsonObject buy(Data.User user, Data.Goods goods, Map<String, String> form) {
        return buy(user, goods == null ? -1 : goods.price, goods == null ? null : goods.name, form);
    }

    /**
     * price is per month, -1 for goods that do not exist.
     */
    private static JsonObject buy(Data.User user, int price, String name, Map<String, String> form) {
        if (user == null) {
            return ServerStandIn.status("-1", "请先登录");
        }
        int num = ServerStandIn.intField(form, "num", 1);
        if (price < 0 || num < 1) {
            return ServerStandIn.failure("商品不存在");
        }
        long cost = (long) price * num;
        if (user.coin < cost) {
            return ServerStandIn.status("-2", "果币不足");
        }
        user.coin -= cost;
        Data.Consume consume = new Data.Consume();
        consume.gname = name;
        consume.num = String.valueOf(num);
        consume.consume = String.valueOf(cost);
        consume.tm = now();
        user.consumes.add(consume);
        return ServerStandIn.status("1", "购买成功");
    }

    /**
     * The order as AliPayInfo (requestUrl, the order string for the Alipay SDK) or WxPayInfo (the
     * signed fields of a WeChat PayReq).
     */
    private JsonObject submit(Data.User user, Map<String, String> form) {
        if (user == null) {
            return ServerStandIn.status("-1", "请先登录");
        }
        int amount = ServerStandIn.intField(form, "amount", 0);
        if (amount <= 0) {
            return ServerStandIn.failure("金额错误");
        }
        String orderNo = user.id + "-" + (++orders);
        boolean wechat = "wxpay".equals(form.get("method"));
        if (wechat ? WXAPIFactory.payAnswer() : PayTask.payAnswer()) {
            user.coin += (long) amount * COINS_PER_YUAN;
            Data.Payment payment = new Data.Payment();
            payment.order_no = orderNo;
            payment.money = String.valueOf(amount);
            payment.coin = String.valueOf(amount * COINS_PER_YUAN);
            payment.method = wechat ? "wxpay" : "alipay";
            payment.tm = now();
            user.payments.add(payment);
        }
        JsonObject answer = ServerStandIn.status("1");
        if (wechat) {
            answer.addProperty("appid", "YOUR_WECHAT_APP_ID");
            answer.addProperty("partnerid", "1900000109");
            answer.addProperty("prepayid", "wx" + orderNo);
            answer.addProperty("noncestr", orderNo);
            answer.addProperty("package", "Sign=WXPay");
            answer.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is a fixed string in this stub, unlike WeChat Pay, where the sign is
            // computed over these fields with the merchant's key.
            answer.addProperty("sign", "standin");
        } else {
            // This order string has no app_id or sign, unlike the order strings the Alipay SDK
            // takes, which the merchant's server signs.
            answer.addProperty("requestUrl", "out_trade_no=" + orderNo + "&total_amount=" + amount
                    + "&subject=" + amount * COINS_PER_YUAN + "coins");
        }
        return answer;
    }

    private JsonObject list(String name, List<Data.Goods> goods) {
        JsonArray list = new JsonArray();
        for (Data.Goods item : goods) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", item.id);
            entry.addProperty("name", item.name);
            entry.addProperty("text", item.name);
            entry.addProperty("img", server.url(item.img));
            entry.addProperty("price", item.price);
            entry.addProperty("description", item.description);
            entry.addProperty("lvllimit", item.lvllimit);
            list.add(entry);
        }
        JsonObject answer = ServerStandIn.status("1");
        answer.add(name, list);
        return answer;
    }

    private static JsonObject months(JsonObject answer, int[] months) {
        JsonArray numEnum = new JsonArray();
        for (int month : months) {
            numEnum.add(month);
        }
        answer.add("numEnum", numEnum);
        return answer;
    }

    private static Data.Goods goods(List<Data.Goods> goods, String id) {
        for (Data.Goods item : goods) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The time of a record, as the data file writes it. */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }
}
