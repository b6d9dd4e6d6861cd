package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's own server, which tests cannot reach: the HTTP API at UrlConstants.baseUrl
 * (the UrlConstants and CggApi paths, form fields in, JSON out as the app's entities read it) and
 * the chat WebSocket server that /room points the app at (ChatServer). Users, rooms, gifts and the
 * banner come from a small data file and are kept in memory: register adds a user, login checks
 * the password and issues a token. The caller is the user of the token in the header
 * "Authorization: Bearer &lt;token&gt;"; an unknown or empty token is a guest. Everything binds
 * 127.0.0.1.
 */
public class ServerStandIn {

    private static final String HOST = "127.0.0.1";
    /** Token lifetime in seconds. */
    private static final String EXPIRES_IN = "604800";
    private static final String CAPTCHA_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    /**
     * The coins a rich or singer level takes: the data file keeps the levels but not what they
     * took, so each level is taken to be this many coins.
     */
    static final long LEVEL_COINS = 10000;

    final Data data;
    final Map<String, Data.User> tokens = new HashMap<String, Data.User>();
    /** Captcha text by captcha_id, until a registration uses it. */
    private final Map<String, String> captchas = new HashMap<String, String>();
    /** Uploaded images by their path on this server. */
    final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();
    private final Random random = new Random();
    private HttpServer http;
    private ExecutorService executor;
    ChatServer chat;
    /** The endpoints of the other jobs, each group in its own class. */
    private final java.util.List<Endpoints> endpoints = new java.util.ArrayList<Endpoints>();
    private final ExtraEndpoints extras = new ExtraEndpoints(this);
    private final NiuniuEndpoints niuniu;
    /** The rooms a page of /room/list holds when the form names no pagesize. */
    private int roomPageSize = 20;

    /** How long the answers to a path wait, as on a slow phone network; set by a test. */
    private final Map<String, Long> delays = new ConcurrentHashMap<String, Long>();

    public ServerStandIn(Path dataFile) throws IOException {
        data = new Gson().fromJson(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8), Data.class);
        endpoints.add(extras);
        endpoints.add(new MallEndpoints(this));
        endpoints.add(new AccountEndpoints(this));
        endpoints.add(niuniu = new NiuniuEndpoints(this));
        endpoints.add(new PushEndpoints(this));
        endpoints.add(new RoomEndpoints(this));
    }

    /**
     * Starts the chat server on a free port, then the HTTP server on httpPort (0 = a free port).
     */
    public void start(int httpPort) throws IOException, InterruptedException {
        chat = new ChatServer(this, new InetSocketAddress(HOST, 0));
        chat.start();
        chat.awaitStart();
        http = HttpServer.create(new InetSocketAddress(HOST, httpPort), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    public void stop() throws IOException, InterruptedException {
        http.stop(0);
        executor.shutdownNow();
        chat.stop();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int chatPort() {
        return chat.getPort();
    }

    public String baseUrl() {
        return "http://" + HOST + ":" + httpPort();
    }

    /**
     * The text of the captcha image last served for captchaId, or null once a registration has
     * used it; lets a test type what the image shows.
     */
    public synchronized String captcha(String captchaId) {
        return captchas.get(captchaId);
    }

    /**
     * From now on the update check offers version (null: no new version again); its APK is
     * served under /download/.
     */
    public synchronized void offerNewVersion(String version) {
        extras.newVersion = version;
    }

    /**
     * The data packs the promotion has left to give.
     */
    public synchronized void setTrafficPacks(int packs) {
        data.trafficPacks = packs;
    }

    /**
     * From now on a page of /room/list holds this many rooms.
     */
    public synchronized void setRoomPageSize(int rooms) {
        roomPageSize = rooms;
    }

    /**
     * The code last sent to phone by /captcha/sendmobile and not yet checked, or null; lets a test
     * type what the text message says.
     */
    public synchronized String smsCode(String phone) {
        return extras.smsCode(phone);
    }

    /**
     * Deals a niuniu round in the room, with the given hands (banker first) or shuffled cards:
     * see NiuniuEndpoints.dealRound.
     */
    public void dealNiuniuRound(String roomId, int[]... hands) {
        niuniu.dealRound(roomId, hands);
    }

    /**
     * For the tests: the data file, served on the port of the base URL that the build hands the
     * app (the system property ralsavex.baseUrl).
     */
    /** From now on the answers to path wait this long first. */
    public void delayAnswers(String path, long millis) {
        delays.put(path, millis);
    }

    public static ServerStandIn startForTests() throws IOException, InterruptedException {
        ServerStandIn server = new ServerStandIn(Paths.get("stubs/server/data.json"));
        server.start(java.net.URI.create(System.getProperty("ralsavex.baseUrl")).getPort());
        return server;
    }

    /**
     * Serves the port in the first argument (default 8080) from the data file in the second
     * (default stubs/server/data.json) until the process is killed.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        ServerStandIn server = new ServerStandIn(dataFile);
        server.start(port);
        System.out.println("server stand-in at " + server.baseUrl() + ", chat on port " + server.chatPort());
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> form = new HashMap<String, String>();
            // The app builds the captcha URL with '&' instead of '?', so the path may carry fields.
            int amp = path.indexOf('&');
            if (amp >= 0) {
                parseForm(path.substring(amp + 1), form);
                path = path.substring(0, amp);
            }
            path = URLDecoder.decode(path, "UTF-8");
            parseForm(exchange.getRequestURI().getRawQuery(), form);
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()), form);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), form);
            }
            String token = bearerToken(exchange.getRequestHeaders().getFirst("Authorization"));
            if (path.equals("/captcha/outputImg")) {
                respond(exchange, 200, "image/png", newCaptcha(form.get("captcha_id")));
            } else if (uploads.containsKey(path)) {
                respond(exchange, 200, "image/jpeg", uploads.get(path));
            } else if (path.startsWith("/img/")) {
                respond(exchange, 200, "image/png", png(path.substring("/img/".length()).replace(".png", ""), 160, 100));
            } else if (path.startsWith("/download/")) {
                respond(exchange, 200, "application/vnd.android.package-archive", ("stand-in " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                if (delays.containsKey(path)) {
                    LockSupport.parkNanos(delays.get(path) * 1000000L);
                }
                JsonObject answer = answer(path, form, token);
                if (answer == null) {
                    respond(exchange, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    respond(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            respond(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * The JSON answer for an API path, or null for a path the stand-in does not serve.
     */
    private synchronized JsonObject answer(String path, Map<String, String> form, String token) {
        Data.User user = tokens.get(token);
        switch (path) {
            case "/room/list":
                return roomList(form);
            case "/photo":
                return photo(form);
            case "/user/login":
                return login(form);
            case "/user/register":
                return register(form);
            case "/user/getLoginStatus":
                return loginStatus(user);
            case "/ucenter":
                return userCenter(user);
            case "/room":
                return room(form.get("rid"), user, token);
            default:
                for (Endpoints group : endpoints) {
                    JsonObject answer = group.answer(path, form, user);
                    if (answer != null) {
                        return answer;
                    }
                }
                return null;
        }
    }

    /**
     * A page of rooms. Retrofit's room/list sends type ("0" PC, "1" mobile); the home tab's form
     * sends label, the channel, where "0" is every channel.
     */
    private JsonObject roomList(Map<String, String> form) {
        String type = form.get("type");
        String label = form.get("label");
        int page = intField(form, "page", 1);
        int size = intField(form, "pagesize", roomPageSize);
        JsonArray rooms = new JsonArray();
        int total = 0;
        for (Data.Room room : data.rooms) {
            if ((type == null || type.equals(room.livetype))
                    && (label == null || "0".equals(label) || label.equals(room.label))) {
                if (total >= (page - 1) * size && total < page * size) {
                    rooms.add(roomEntry(room));
                }
                total++;
            }
        }
        JsonObject answer = status("1");
        answer.add("rooms", rooms);
        answer.addProperty("total", String.valueOf(total));
        answer.addProperty("totalPages", (total + size - 1) / size);
        return answer;
    }

    JsonObject roomEntry(Data.Room room) {
        Data.User owner = userById(room.ownerid);
        JsonObject entry = new JsonObject();
        entry.addProperty("id", room.id);
        entry.addProperty("ownerid", room.ownerid);
        entry.addProperty("showid", room.showid);
        entry.addProperty("nickname", owner.nickname);
        entry.addProperty("avatar", url(owner.avatar));
        entry.addProperty("logo", url(room.logo));
        entry.addProperty("livestatus", room.livestatus);
        entry.addProperty("livetype", room.livetype);
        entry.addProperty("liveviewer", room.liveviewer);
        entry.addProperty("priwelcome", room.priwelcome);
        entry.addProperty("singerlevel", String.valueOf(owner.singerlevel));
        return entry;
    }

    /**
     * Type 9 is the home banner; limit caps the entries, 0 meaning all. The notice goes with it.
     */
    private JsonObject photo(Map<String, String> form) {
        int limit = intField(form, "limit", 0);
        JsonArray list = new JsonArray();
        if ("9".equals(form.get("type"))) {
            for (Data.Banner banner : data.banners) {
                if (limit > 0 && list.size() >= limit) {
                    break;
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("id", banner.id);
                entry.addProperty("sort", String.valueOf(list.size() + 1));
                entry.addProperty("name", banner.name);
                entry.addProperty("url", url(banner.url));
                entry.addProperty("type", "9");
                entry.addProperty("photo", url(banner.photo));
                entry.addProperty("status", "1");
                list.add(entry);
            }
        }
        JsonObject answer = status("1");
        answer.addProperty("notice", data.notice);
        answer.add("list", list);
        return answer;
    }

    private JsonObject login(Map<String, String> form) {
        Data.User user = userByName(form.get("username"));
        if (user == null || !user.password.equals(form.get("password"))) {
            return failure("用户名或密码错误");
        }
        return session(user);
    }

    /**
     * Checks the captcha served for captcha_id (a registration that succeeds uses it up), then adds the user with
     * their own room id and logs them in.
     */
    private JsonObject register(Map<String, String> form) {
        String username = form.get("username");
        String password = form.get("password");
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            return failure("用户名和密码不能为空");
        }
        String expected = captchas.get(form.get("captcha_id"));
        if (expected == null || !expected.equalsIgnoreCase(form.get("captcha"))) {
            return failure("验证码错误");
        }
        if (userByName(username) != null) {
            return failure("用户名已存在");
        }
        captchas.remove(form.get("captcha_id"));
        long maxId = 0;
        for (Data.User other : data.users) {
            maxId = Math.max(maxId, Long.parseLong(other.id));
        }
        Data.User user = new Data.User();
        user.id = String.valueOf(maxId + 1);
        user.username = username;
        user.password = password;
        user.nickname = username;
        user.avatar = "/img/avatar.png";
        user.issinger = "0";
        user.roomid = user.id;
        user.is_try_live = "0";
        user.rapplying = "0";
        data.users.add(user);
        return session(user);
    }

    /**
     * A new token for the user, answered as UserReturnResult.
     */
    JsonObject session(Data.User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        JsonObject answer = status("1");
        answer.addProperty("access_token", token);
        answer.addProperty("expires_in", EXPIRES_IN);
        answer.addProperty("userid", user.id);
        answer.addProperty("avatar", url(user.avatar));
        answer.addProperty("roomid", user.roomid);
        answer.addProperty("richlevel", String.valueOf(user.richlevel));
        answer.addProperty("coin", String.valueOf(user.coin));
        answer.addProperty("issinger", user.issinger);
        return answer;
    }

    private JsonObject loginStatus(Data.User user) {
        if (user == null) {
            return failure("请先登录");
        }
        JsonObject status = new JsonObject();
        status.addProperty("id", user.id);
        status.addProperty("roomid", user.roomid);
        status.addProperty("coin", String.valueOf(user.coin));
        status.addProperty("richlevel", String.valueOf(user.richlevel));
        status.addProperty("is_try_live", user.is_try_live);
        status.addProperty("rapplying", user.rapplying);
        JsonObject answer = status("1");
        answer.add("user", status);
        return answer;
    }

    /**
     * The profile fields of UserCenterJsonEntity; one the user has not set is null, so the app
     * keeps the value it has stored. The level progress counts the coins the user spent:
     * richLevelLeft still to spend for the next level, richLevelRatio the percent of the way there.
     */
    private JsonObject userCenter(Data.User user) {
        if (user == null) {
            return failure("请先登录");
        }
        long spent = coinsSpent(user);
        JsonObject answer = status("1");
        answer.addProperty("nickname", user.nickname);
        answer.addProperty("avatar", url(user.avatar));
        answer.addProperty("richlevel", String.valueOf(user.richlevel));
        answer.addProperty("richLevelLeft", String.valueOf(LEVEL_COINS - spent % LEVEL_COINS));
        answer.addProperty("richLevelRatio", String.valueOf(levelRatio(spent)));
        answer.addProperty("coin", String.valueOf(user.coin));
        answer.addProperty("sex", user.sex);
        answer.addProperty("birthday", user.birthday);
        answer.addProperty("address", user.address);
        answer.addProperty("constellation", user.constellation);
        answer.addProperty("height", user.height);
        answer.addProperty("weight", user.weight);
        return answer;
    }

    /**
     * The room as LiveRoomHome, with the chat server's address and the caller's token ("" for a
     * guest) to connect with.
     */
    private JsonObject room(String rid, Data.User user, String token) {
        Data.Room room = roomById(rid);
        if (room == null) {
            return failure("房间不存在");
        }
        Data.User owner = userById(room.ownerid);
        int followers = 0;
        for (Data.User other : data.users) {
            if (other.follows.contains(owner.id)) {
                followers++;
            }
        }
        JsonObject answer = status("1");
        answer.addProperty("id", room.id);
        answer.addProperty("ownerid", room.ownerid);
        answer.addProperty("showid", room.showid);
        answer.addProperty("nickname", owner.nickname);
        answer.addProperty("avatar", url(owner.avatar));
        answer.addProperty("logo", url(room.logo));
        answer.addProperty("label", room.label);
        answer.addProperty("livestatus", room.livestatus);
        answer.addProperty("liveviewer", room.liveviewer);
        answer.addProperty("liveflower", room.liveflower);
        answer.addProperty("livefollow", String.valueOf(followers));
        answer.addProperty("isfollow", user != null && user.follows.contains(owner.id) ? "1" : "0");
        answer.addProperty("singerlevel", String.valueOf(owner.singerlevel));
        answer.addProperty("richlevel", String.valueOf(owner.richlevel));
        // The archive's level bars: percent of the way to the next level.
        answer.addProperty("singerLevelRatio", String.valueOf(levelRatio(coinsReceived(owner))));
        answer.addProperty("richLevelRatio", String.valueOf(levelRatio(coinsSpent(owner))));
        answer.addProperty("live_time_text", "1".equals(room.livestatus) ? "直播中" : "未开播");
        answer.addProperty("pubwelcome", room.pubwelcome);
        answer.addProperty("priwelcome", room.priwelcome);
        JsonObject liveurl = new JsonObject();
        String stream = "rtmp://" + HOST + "/live/" + room.id;
        liveurl.addProperty("rtmp_up", stream);
        liveurl.addProperty("rtmp_down", stream);
        liveurl.addProperty("hls_down", "http://" + HOST + "/live/" + room.id + ".m3u8");
        answer.add("liveurl", liveurl);
        JsonObject chatServer = new JsonObject();
        chatServer.addProperty("ip", HOST);
        chatServer.addProperty("port", String.valueOf(chatPort()));
        chatServer.addProperty("token", user == null ? "" : token);
        answer.add("chat", chatServer);
        return answer;
    }

    /**
     * The id of the token's user, or null for a guest.
     */
    synchronized String userIdOf(String token) {
        Data.User user = tokens.get(token);
        return user == null ? null : user.id;
    }

    /**
     * A chat sender or target as the app parses it: {id, nickname, richlevel}; null for an
     * unknown id.
     */
    synchronized JsonObject chatUser(String id) {
        Data.User user = userById(id);
        if (user == null) {
            return null;
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("id", user.id);
        entry.addProperty("nickname", user.nickname);
        entry.addProperty("richlevel", String.valueOf(user.richlevel));
        return entry;
    }

    /**
     * A fresh captcha text for captchaId, drawn as a PNG.
     */
    private byte[] newCaptcha(String captchaId) throws IOException {
        StringBuilder text = new StringBuilder();
        synchronized (this) {
            for (int i = 0; i < 4; i++) {
                text.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
            }
            captchas.put(captchaId, text.toString());
        }
        return png(text.toString(), 100, 40);
    }

    private static byte[] png(String text, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x263238));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.LIGHT_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 20));
        g.drawString(text, 8, height / 2 + 8);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    Data.User userById(String id) {
        for (Data.User user : data.users) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    Data.User userByName(String username) {
        for (Data.User user : data.users) {
            if (user.username.equals(username)) {
                return user;
            }
        }
        return null;
    }

    Data.Room roomById(String id) {
        for (Data.Room room : data.rooms) {
            if (room.id.equals(id)) {
                return room;
            }
        }
        return null;
    }

    Data.Gift giftById(String id) {
        for (Data.Gift gift : data.gifts) {
            if (gift.id.equals(id)) {
                return gift;
            }
        }
        return null;
    }

    /** The coins a logged gift cost. */
    long coins(Data.GiftLog log) {
        return (long) giftById(log.gift).price * log.num;
    }

    /** The coins the user spent: the consumption record and the gifts they gave. */
    long coinsSpent(Data.User user) {
        long spent = 0;
        for (Data.Consume consume : user.consumes) {
            spent += Long.parseLong(consume.consume);
        }
        for (Data.GiftLog log : data.giftLog) {
            spent += log.fuser.equals(user.id) ? coins(log) : 0;
        }
        return spent;
    }

    /** The coins of the gifts the user received. */
    long coinsReceived(Data.User user) {
        long received = 0;
        for (Data.GiftLog log : data.giftLog) {
            received += log.tuser.equals(user.id) ? coins(log) : 0;
        }
        return received;
    }

    /** How far, in percent, these coins are into the next level. */
    static long levelRatio(long coins) {
        return coins % LEVEL_COINS * 100 / LEVEL_COINS;
    }

    /**
     * A path in the data file becomes a URL on this server.
     */
    String url(String path) {
        return path.startsWith("/") ? baseUrl() + path : path;
    }

    static JsonObject status(String status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    static JsonObject status(String status, String info) {
        JsonObject answer = status(status);
        answer.addProperty("info", info);
        return answer;
    }

    /** An answer whose status is a number, for the screens that read it with getInt. */
    static JsonObject numericStatus(int status, String info) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("info", info);
        return answer;
    }

    static JsonObject failure(String info) {
        return status("0", info);
    }

    static int intField(Map<String, String> form, String name, int missing) {
        String value = form.get(name);
        return value == null || value.isEmpty() ? missing : Integer.parseInt(value);
    }

    private static String bearerToken(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return "";
        }
        return authorization.substring("Bearer ".length()).trim();
    }

    /**
     * Adds the fields of "k1=v1&k2=v2" to form; a field already there keeps its value.
     */
    private static void parseForm(String encoded, Map<String, String> form) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!form.containsKey(name)) {
                form.put(name, value);
            }
        }
    }

    /**
     * Adds the parts of a multipart/form-data body to form: a text field's value, and for a file
     * its bytes, one ISO-8859-1 character each (see fileBytes).
     */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headEnd < 0 || name < 0 || name > headEnd) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
            boolean file = part.substring(0, headEnd).contains("filename=");
            form.put(key, file ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /**
     * The bytes of the file part name, or null when the form has none or an empty one.
     */
    static byte[] fileBytes(Map<String, String> form, String name) {
        String value = form.get(name);
        return value == null || value.isEmpty() ? null : value.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void respond(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
