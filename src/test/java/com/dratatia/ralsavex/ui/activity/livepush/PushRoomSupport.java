package com.dratatia.ralsavex.ui.activity.livepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.dratatia.ralsavex.R;
import base.fragment.base.fragment.util.PrefsUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dratatia.ralsavex.ui.activity.HomeActivity;
import com.dratatia.ralsavex.ui.activity.auth.AuthLiveStartActivity;
import com.google.gson.Gson;
import com.ralsavex.adapter.live.ChatRecordAdapter;
import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.entity.LivePushChatInfo;
import com.ralsavex.entity.RoomList;
import com.ralsavex.entity.UserReturnResult;
import com.ralsavex.model.LoginSession;
import com.ralsavex.service.ChatSocketService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ServerStandIn;

/**
 * What the tests of the phone live screens share: logging a user in, waiting for the app's
 * answers, playing the system's part for started screens and the chat service, reading toasts.
 */
public class PushRoomSupport {
    private final ServerStandIn server;
    private ServiceController<ChatSocketService> chatService;

    /**
     * The app's HTTP client is a process singleton; a test's application is new, so it starts anew.
     */
    public PushRoomSupport(ServerStandIn server) {
        this.server = server;
        com.ralsavex.model.HttpMethods.clearInstance();
    }

    /**
     * Logs username in with the stand-in's /user/login answer, saved by the app's LoginSession.
     */
    public void login(String username) throws Exception {
        LoginSession.saveLoginInfo(RuntimeEnvironment.getApplication(), session(username), username);
    }

    /**
     * The token of the session the app has saved.
     */
    public String token() {
        return (String) PrefsUtils.get(RuntimeEnvironment.getApplication(), "access_token", "");
    }

    /**
     * A new session of username on the stand-in, as /user/login answers it.
     */
    public UserReturnResult session(String username) throws Exception {
        return new Gson().fromJson(post("/user/login", null, "username=" + username + "&password=123456"),
                UserReturnResult.class);
    }

    /**
     * A form POST to the stand-in, as the user of token (null for a guest); the answer's body.
     */
    public String post(String path, String token, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        conn.setDoOutput(true);
        if (token != null) {
            conn.setRequestProperty("Authorization", "Bearer " + token);
        }
        OutputStream out = conn.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            body.write(b);
        }
        return body.toString("UTF-8");
    }

    /**
     * Runs the main looper and the chat service's commands until done answers true (10 s at most).
     */
    public void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.call());
    }

    /**
     * Gives the app half a second for answers that change nothing to be seen.
     */
    public void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    public void awaitToast(final String text) throws Exception {
        await(() -> text.equals(toastText()));
    }

    /**
     * Runs what is due on the main looper and hands the started chat service commands to the
     * service, as the system would.
     */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent command;
        while ((command = app.getNextStartedService()) != null) {
            if (chatService == null) {
                chatService = Robolectric.buildService(ChatSocketService.class, command).create();
            }
            chatService.withIntent(command).startCommand(0, 1);
        }
        if (app.getNextStoppedService() != null && chatService != null) {
            chatService.destroy();
            chatService = null;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the chat service's socket is open and the user's status, which the chat checks
     * read, has come, as a user waits for the room to come alive.
     */
    public void awaitChat() throws Exception {
        final java.lang.reflect.Field client = ChatSocketService.class.getDeclaredField("chatRoomClient");
        client.setAccessible(true);
        await(() -> chatService != null && client.get(chatService.get()) != null
                && ((org.java_websocket.client.WebSocketClient) client.get(chatService.get())).isOpen()
                && LivePushDataCache.getInstance().userStatus != null);
    }

    /**
     * Says message in the room as the user of token, through a socket of its own. The socket is
     * closed only once the room's echo of the line has come back: Java-WebSocket's client stops
     * reading when it starts closing and shuts the socket, which can drop a frame not yet written.
     */
    public void say(String token, String roomId, String message) throws Exception {
        final CountDownLatch echoed = new CountDownLatch(1);
        org.java_websocket.client.WebSocketClient socket = new org.java_websocket.client.WebSocketClient(
                new java.net.URI("ws://127.0.0.1:" + server.chatPort() + "/room/" + roomId + "?token=" + token),
                new org.java_websocket.drafts.Draft_17()) {
            @Override
            public void onOpen(org.java_websocket.handshake.ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String text) {
                if (text.contains(message)) {
                    echoed.countDown();
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception e) {
            }
        };
        socket.connectBlocking();
        socket.send("{\"type\":1,\"tid\":\"0\",\"message\":\"" + message + "\"}");
        assertTrue(echoed.await(10, TimeUnit.SECONDS));
        socket.closeBlocking();
    }

    /**
     * The position of the line with this text (or gift) in the room's chat record, or -1.
     */
    public static int chatLine(Activity room, String message) {
        RecyclerView record = (RecyclerView) room.findViewById(R.id.livePush_user_chatRecord);
        ChatRecordAdapter adapter = (ChatRecordAdapter) record.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            LivePushChatInfo line = adapter.getItem(i);
            if (message.equals(line.message) || message.equals(line.giftname)) {
                return i;
            }
        }
        return -1;
    }

    public void awaitChatLine(Activity room, String message) throws Exception {
        await(() -> chatLine(room, message) >= 0);
    }

    public void stop() {
        if (chatService != null) {
            chatService.destroy();
        }
    }

    /**
     * Starts the screen that from started last, checking its class, through its whole start.
     */
    public <T extends Activity> T startedFrom(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent);
        return controller.setup().get();
    }

    /**
     * The home screen on its second tab, once the list of phone rooms has come.
     */
    public HomeActivity openTheSecondTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((LinearLayout) home.findViewById(R.id.home_tab_ll)).getChildAt(1).performClick();
        await(() -> home.findViewById(R.id.live_mobile_lv) != null
                && ((ListView) home.findViewById(R.id.live_mobile_lv)).getAdapter().getCount() > 0);
        return home;
    }

    /**
     * Taps the room id in the second tab's list of phone rooms.
     */
    public static void tapRoom(HomeActivity home, String roomId) {
        ListView rooms = (ListView) home.findViewById(R.id.live_mobile_lv);
        for (int i = 0; i < rooms.getAdapter().getCount(); i++) {
            if (roomId.equals(((RoomList.Room) rooms.getAdapter().getItem(i)).id)) {
                rooms.performItemClick(rooms.getChildAt(i), i, i);
            }
        }
    }

    /**
     * From the home screen's second tab, taps the room id in the list of phone rooms and passes the
     * gesture guide that the first room shows; the guide is what starts the room.
     */
    public Activity tapRoomInTheSecondTab(String roomId) throws Exception {
        HomeActivity home = openTheSecondTab();
        tapRoom(home, roomId);
        LivePushGuideActivity guide = startedFrom(home, LivePushGuideActivity.class);
        guide.findViewById(R.id.func_known_tv).performClick();
        guide.findViewById(R.id.func_known_tv).performClick();
        return guide;
    }

    /**
     * The screen the home screen's centre tab opens for a logged-in user.
     */
    public AuthLiveStartActivity openTheCentreTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((LinearLayout) home.findViewById(R.id.home_tab_ll)).getChildAt(2).performClick();
        return startedFrom(home, AuthLiveStartActivity.class);
    }

    /**
     * Waits for a dialog with this title to show.
     */
    public MaterialDialog awaitDialog(String title) throws Exception {
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The app's toasts carry their own view; this is the text on it.
     */
    public static String toastText() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View view = ShadowToast.getLatestToast().getView();
        while (view instanceof ViewGroup) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return ((TextView) view).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The class of the screen that from started last, taking it off the list.
     */
    public static String nextScreen(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The first view of type under root (depth first), or null.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Puts a finger down on view, as its screen's own touch handling first sees it.
     */
    public static void touchDown(Activity screen, View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
    }

    /**
     * A tap: a touch down and up at one point of view.
     */
    public static void tap(View view) {
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
