package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The home screen's extras: the anchor search, the update check, and the data-pack promotion
 * (a code sent to a phone, its check, then /traffic/receive, which answers a "code": "000" taken,
 * "024" none left, "010" the phone took one already, "001" the phone's code was not checked).
 */
class ExtraEndpoints implements Endpoints {
    private static final String APP_VERSION = "1.0";

    private final ServerStandIn server;
    private final Random random = new Random();
    /** The code last sent to each phone, until a check uses it. */
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    /** Phones whose code was checked, and may take a pack. */
    private final Set<String> verified = new HashSet<String>();
    /** The version the update check offers, or null for none newer than the app's. */
    String newVersion;

    ExtraEndpoints(ServerStandIn server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(String path, Map<String, String> form, Data.User user) {
        switch (path) {
            case "/search/list":
                return search(form.get("keyword"));
            case "/app/bootstrap":
                return bootstrap();
            case "/captcha/sendmobile":
                return sendCode(form.get("phone"));
            case "/captcha/ismobilevalid":
                return checkCode(form.get("phone"), form.get("captcha"));
            case "/traffic/receive":
                return receivePack(form.get("phone"));
            default:
                return null;
        }
    }

    /**
     * The rooms whose anchor's nickname holds the keyword, or whose show id is the keyword.
     */
    private JsonObject search(String keyword) {
        JsonArray list = new JsonArray();
        for (Data.Room room : server.data.rooms) {
            Data.User owner = server.userById(room.ownerid);
            if (keyword != null && !keyword.isEmpty()
                    && (owner.nickname.contains(keyword) || keyword.equals(room.showid))) {
                JsonObject entry = server.roomEntry(room);
                entry.addProperty("live_time_text", "1".equals(room.livestatus) ? "直播中" : "未开播");
                list.add(entry);
            }
        }
        JsonObject answer = ServerStandIn.status("1");
        answer.add("list", list);
        return answer;
    }

    private JsonObject bootstrap() {
        JsonObject answer = ServerStandIn.status("1", "success");
        answer.addProperty("has_new_version", newVersion != null);
        answer.addProperty("force_update_version", false);
        answer.addProperty("current_version", newVersion != null ? newVersion : APP_VERSION);
        answer.addProperty("app_upload_url", newVersion != null ? server.url("/download/ralsavex-" + newVersion + ".apk") : "");
        return answer;
    }

    private JsonObject sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return ServerStandIn.failure("手机号码格式不正确");
        }
        // No text message is sent here, unlike the real service, which sends the code to the
        // phone. The code is only kept, and smsCode returns it.
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return ServerStandIn.status("1", "验证码已发送");
    }

    /**
     * A check, right or wrong, uses the code up.
     */
    private JsonObject checkCode(String phone, String code) {
        String sent = smsCodes.remove(phone);
        if (code == null || !code.equals(sent)) {
            return ServerStandIn.failure("验证码错误");
        }
        verified.add(phone);
        return ServerStandIn.status("1");
    }

    private JsonObject receivePack(String phone) {
        JsonObject answer = new JsonObject();
        if (!verified.contains(phone)) {
            answer.addProperty("code", "001");
        } else if (server.data.trafficPhones.contains(phone)) {
            answer.addProperty("code", "010");
        } else if (server.data.trafficPacks <= 0) {
            answer.addProperty("code", "024");
        } else {
            server.data.trafficPacks--;
            server.data.trafficPhones.add(phone);
            answer.addProperty("code", "000");
        }
        return answer;
    }

    /**
     * The code last sent to phone and not yet checked, or null.
     */
    String smsCode(String phone) {
        return smsCodes.get(phone);
    }
}
