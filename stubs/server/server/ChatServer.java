package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Stands in for the chat server the app reaches at ws://{ip}:{port}/room/{roomNumber}?token=..
 * &device_type=mobile. A signed-in sender's {"type":1|2,"tid":..,"message":..} goes out as the app
 * parses it (fuser{id,nickname,richlevel}, tuser, message): type 1 to every socket in the room,
 * type 2 only to the sender's and the target's. {"type":24}, a like, goes to the whole room from
 * anyone. Guests may listen but their chat is dropped. A niuniu room's socket comes in at the path
 * that /niuniu/index gives it (/niuniu/{roomId}), its own room here.
 */
class ChatServer extends WebSocketServer {

    /** Who a socket is: its room and the id of the user its token named (null for a guest). */
    private static class Member {
        final String roomId;
        final String userId;

        Member(String roomId, String userId) {
            this.roomId = roomId;
            this.userId = userId;
        }
    }

    private final ServerStandIn server;
    private final Map<WebSocket, Member> members = new ConcurrentHashMap<WebSocket, Member>();
    private final CountDownLatch started = new CountDownLatch(1);

    ChatServer(ServerStandIn server, InetSocketAddress address) {
        super(address);
        this.server = server;
    }

    /**
     * Waits until the socket is bound, so getPort gives the port it got.
     */
    void awaitStart() throws InterruptedException {
        started.await();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String resource = handshake.getResourceDescriptor();
        int query = resource.indexOf('?');
        String path = query < 0 ? resource : resource.substring(0, query);
        String token = "";
        if (query >= 0) {
            for (String pair : resource.substring(query + 1).split("&")) {
                if (pair.startsWith("token=")) {
                    token = decode(pair.substring("token=".length()));
                }
            }
        }
        // A live room's socket is /room/{roomNumber}; any other path, such as a niuniu room's, is a
        // room of its own.
        String roomId = path.startsWith("/room/") ? path.substring("/room/".length()) : path;
        members.put(conn, new Member(roomId, server.userIdOf(token)));
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        members.remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Member sender = members.get(conn);
        JsonObject in = new JsonParser().parse(message).getAsJsonObject();
        int type = in.get("type").getAsInt();
        if (type == 24) {
            JsonObject like = new JsonObject();
            like.addProperty("type", 24);
            sendToRoom(sender.roomId, like.toString(), null, null);
            return;
        }
        if (type != 1 && type != 2) {
            return;
        }
        if (sender.userId == null) {
            return;
        }
        JsonObject fuser = server.chatUser(sender.userId);
        String tid = in.has("tid") ? in.get("tid").getAsString() : "0";
        JsonObject tuser = "0".equals(tid) ? null : server.chatUser(tid);
        if (type == 2 && tuser == null) {
            return;
        }
        JsonObject out = new JsonObject();
        out.addProperty("type", type);
        out.add("fuser", fuser);
        // A public message to everyone carries tuser false, which the app's parser skips.
        out.add("tuser", tuser == null ? new JsonPrimitive(false) : tuser);
        out.addProperty("message", in.has("message") ? in.get("message").getAsString() : "");
        if (type == 1) {
            sendToRoom(sender.roomId, out.toString(), null, null);
        } else {
            sendToRoom(sender.roomId, out.toString(), sender.userId, tid);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    /**
     * Sends text to the open sockets of the room; with user ids given, only to those users'.
     */
    void sendToRoom(String roomId, String text, String userId, String otherUserId) {
        for (Map.Entry<WebSocket, Member> entry : members.entrySet()) {
            Member member = entry.getValue();
            if (!member.roomId.equals(roomId) || !entry.getKey().isOpen()) {
                continue;
            }
            if (userId != null && !userId.equals(member.userId) && !otherUserId.equals(member.userId)) {
                continue;
            }
            entry.getKey().send(text);
        }
    }

    /**
     * The ids of the signed-in users with an open socket in the room, each once.
     */
    java.util.Set<String> userIdsIn(String roomId) {
        java.util.Set<String> ids = new java.util.LinkedHashSet<String>();
        for (Map.Entry<WebSocket, Member> entry : members.entrySet()) {
            Member member = entry.getValue();
            if (member.roomId.equals(roomId) && member.userId != null && entry.getKey().isOpen()) {
                ids.add(member.userId);
            }
        }
        return ids;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
