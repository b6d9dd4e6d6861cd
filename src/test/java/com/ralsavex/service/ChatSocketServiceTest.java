/*
 * Starts ServerStandIn and registers this test with EventBus, gets a token by logging in over
 * HTTP, then starts ChatSocketService with a connect intent and waits for its chat client to open.
 * A second intent sends a message, and the main looper is pumped until the message comes back
 * through EventBus. The message's JSON is then checked before the service is destroyed.
 */
package com.ralsavex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralsavex.entity.LiveRoomChatMessage;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ChatSocketServiceTest {
    private ServerStandIn server;
    private final List<String> received = new ArrayList<String>();

    /**
     * EventBus finds this public method by its onEventMainThread name and runs it on the main
     * thread, so it fires only when that looper is pumped.
     */
    public void onEventMainThread(LiveRoomChatMessage message) {
        received.add(message.chatMessage);
    }

    @Before
    public void start() throws Exception {
        server = ServerStandIn.startForTests();
        // Registered before every test and unregistered before the server stops, so no event from
        // one test reaches the next.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() throws Exception {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    private String loginToken() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + "/user/login").openConnection();
        // setDoOutput makes this request a POST carrying the form below.
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        out.write("username=viewer&password=123456".getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            body.write(b);
        }
        // Throws JSONException if the reply has no access_token.
        return new JSONObject(body.toString("UTF-8")).getString("access_token");
    }

    @Test
    public void aMessageSentToTheRoomComesBackThroughEventBus() throws Exception {
        // Type 0 is the connect command; the host goes in "id" and the port is passed as a string.
        Intent connect = new Intent().putExtra("type", 0).putExtra("id", "127.0.0.1")
                .putExtra("port", String.valueOf(server.chatPort())).putExtra("token", loginToken())
                .putExtra("roomNumber", "10001");
        ServiceController<ChatSocketService> service = Robolectric.buildService(ChatSocketService.class, connect);
        service.create().startCommand(0, 1);
        // One 10-second deadline is shared by both wait loops.
        long end = System.currentTimeMillis() + 10000;
        // This loop only sleeps; the second loop also idles the main looper, where EventBus
        // delivers the message.
        while ((service.get().chatRoomClient == null || !service.get().chatRoomClient.isOpen())
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        // Type 1 sends content to the room; the startId is 2 because this is the service's second
        // command.
        service.withIntent(new Intent().putExtra("type", 1).putExtra("chatType", 1)
                .putExtra("id", "0").putExtra("content", "hello room")).startCommand(0, 2);
        while (received.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Exactly one message must come back, not more.
        assertEquals(1, received.size());
        JSONObject message = new JSONObject(received.get(0));
        assertEquals(1, message.getInt("type"));
        assertEquals("hello room", message.getString("message"));
        // The sender's nickname is expected to come from the logged-in viewer.
        assertEquals("路人甲", message.getJSONObject("fuser").getString("nickname"));
        service.destroy();
        // destroyed is set by the service when it is destroyed.
        assertTrue(service.get().destroyed);
    }
}
