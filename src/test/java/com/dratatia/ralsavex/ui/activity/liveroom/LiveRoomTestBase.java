package com.dratatia.ralsavex.ui.activity.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.HomeActivity;
import com.google.gson.Gson;
import com.ralsavex.cache.LiveRoomDataCache;
import com.ralsavex.entity.RoomList;
import com.ralsavex.entity.UserReturnResult;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.LoginSession;
import com.ralsavex.service.ChatSocketService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import server.ServerStandIn;

/**
 * The live room as the app opens it from the live tab, against the server stand-in. Robolectric
 * runs no service by itself, so idle() hands the chat service the intents the screens start it with.
 */
public abstract class LiveRoomTestBase {
    /**
     * Each test starts its own server in startServer, so this is reassigned before every test.
     */
    protected ServerStandIn server;
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity opened through start() is kept here, so stopAll can take it down and turn()
     * can find its controller.
     */
    private final List<ActivityController<?>> activities = new ArrayList<ActivityController<?>>();
    /**
     * One controller at a time, as the screens run one chat service. It is null until a screen
     * first starts the service, and null again after a stop.
     */
    private ServiceController<ChatSocketService> chatService;
    /**
     * Counts start commands so each gets a new start id: 1, 2, 3 and on across the test.
     */
    private int startId;
    /**
     * Index into the shown toasts of the first one awaitToast has not yet matched, so an earlier
     * toast with the same text cannot satisfy a later wait.
     */
    private int toastsSeen;

    @Before
    public void startServer() throws Exception {
        server = ServerStandIn.startForTests();
        // The HTTP singleton and the room cache are dropped so nothing from an earlier test's
        // server or room carries into this one.
        HttpMethods.clearInstance();
        LiveRoomDataCache.getInstance().clear();
    }

    @After
    public void stopAll() throws Exception {
        // Activities are taken down first, then the chat service, and the server last.
        for (ActivityController<?> controller : activities) {
            controller.pause().stop().destroy();
        }
        if (chatService != null) {
            chatService.destroy();
        }
        server.stop();
    }

    /** Idles the main looper, running the chat service commands the screens gave. */
    protected void idle() {
        Intent intent;
        // Stop requests are handled before start requests. A stop followed by a start in the same
        // pass therefore ends with a new service, not with none.
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            if (chatService != null) {
                chatService.destroy();
                chatService = null;
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(ChatSocketService.class.getName())) {
                // A running service is reused and only gets another start command, as a started
                // service would.
                if (chatService == null) {
                    chatService = Robolectric.buildService(ChatSocketService.class, intent).create();
                }
                chatService.withIntent(intent).startCommand(0, ++startId);
            }
        }
        // The looper is idled last so work posted by the commands above runs within this same
        // call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void await(Callable<Boolean> done) throws Exception {
        boolean ok = done.call();
        // Checks once, then up to 500 more times 20 ms apart, about 10 s, idling in between.
        // Replies handed to the main thread only land during idle().
        for (int tries = 0; !ok && tries < 500; tries++) {
            Thread.sleep(20);
            idle();
            ok = done.call();
        }
        assertTrue(ok);
    }

    /** Waits for a toast with this text shown after the last one awaited. */
    protected void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Toast> shown = shadowOf(app).getShownToasts();
                // Scans only from the last match, so the same text shown twice needs two awaits.
                for (int i = toastsSeen; i < shown.size(); i++) {
                    if (text.equals(textOf(shown.get(i)))) {
                        toastsSeen = i + 1;
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** The app's toasts carry their own view; this is the text on it. */
    protected static String textOf(Toast toast) {
        View view = toast.getView();
        // Follows first children only. The text view must be the first leaf, or the cast below
        // fails.
        while (view instanceof ViewGroup) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return ((TextView) view).getText().toString();
    }

    /** Logs the user in as the app does after /user/login. */
    protected void loginAs(String username) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + "/user/login").openConnection();
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        out.write(("username=" + username + "&password=123456").getBytes("UTF-8"));
        out.close();
        // getInputStream throws for an HTTP error status, so a failed login stops the test here.
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            body.write(b);
        }
        // The whole reply is parsed as UserReturnResult. A body that is not JSON throws here
        // rather than in the screens.
        LoginSession.saveLoginInfo(app, new Gson().fromJson(body.toString("UTF-8"), UserReturnResult.class), username);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume until it is visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    /** Turns the device to this orientation ("land" or "port") and gives the activity shown after. */
    protected Activity turn(Activity activity, String orientation) {
        // The leading "+" adds the orientation to the current qualifiers instead of replacing
        // them.
        RuntimeEnvironment.setQualifiers("+" + orientation);
        for (ActivityController<?> controller : activities) {
            if (controller.get() == activity) {
                // configurationChange() recreates the activity unless it handles the change
                // itself, so controller.get() afterwards may be a new activity.
                controller.configurationChange();
                idle();
                return controller.get();
            }
        }
        // Only activities opened through start() can be turned.
        throw new AssertionError(activity);
    }

    /** The activity the given one started last, started in its turn. */
    protected <T extends Activity> T startNext(Activity from, Class<T> type) {
        // Null if the activity started nothing, and the next line then throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /**
     * Taps the room of the anchor with this nickname on the live tab and opens the screen it
     * starts; waits until the room's socket is open.
     */
    protected LiveRoomActivity enterRoom(String anchor) throws Exception {
        final HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                GridView grid = (GridView) home.findViewById(R.id.content_view);
                // The search below starts at position 2, so at least three items must have loaded.
                return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 2;
            }
        });
        GridView grid = (GridView) home.findViewById(R.id.content_view);
        int position = 2;
        // There is no bound: the anchor must be among the loaded items.
        while (!anchor.equals(((RoomList.Room) grid.getAdapter().getItem(position)).nickname)) {
            position++;
        }
        // The position is also passed as the id, and no row view is given.
        grid.performItemClick(null, position, position);
        LiveRoomActivity room = startNext(home, LiveRoomActivity.class);
        awaitRoomSocket();
        return room;
    }

    /** Waits until the room's socket is open and, for a signed-in user, their status is loaded. */
    protected void awaitRoomSocket() throws Exception {
        awaitRoomSocket(null);
    }

    /** The same, on a socket of another service than this one (the one before a login). */
    protected void awaitRoomSocket(final ChatSocketService old) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A service that is still old counts as no socket yet. After a login the wait
                // therefore lasts until a new service is running.
                Object client = chatService == null || chatService.get() == old
                        ? null : ReflectionHelpers.getField(chatService.get(), "chatRoomClient");
                // For a signed-in user, the room's user status must also be cached before the room
                // counts as entered.
                return client != null && ((org.java_websocket.client.WebSocketClient) client).isOpen()
                        && (!LoginSession.checkLogin(app) || LiveRoomDataCache.getInstance().userStatus != null);
            }
        });
    }

    /** Taps the room's tab at this place (0 chat, 1 audience, 2 more) and gives its fragment. */
    protected static <T extends android.support.v4.app.Fragment> T tab(LiveRoomActivity room, int index, Class<T> type) {
        ((android.support.design.widget.TabLayout) room.findViewById(R.id.liveRoom_tabLayout)).getTabAt(index).select();
        // Idled so the tab switch has run before the fragments are searched. The first fragment of
        // the type found is returned.
        shadowOf(Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment fragment : room.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getName());
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of a view in row of the list, as the list's adapter draws it. */
    protected static String rowText(ListView list, int row, int id) {
        // A new row is drawn on each call, with no view passed for reuse, so the text is what the
        // adapter sets now.
        return text(list.getAdapter().getView(row, null, list), id);
    }

    /** The chat service the screens run now, or null. */
    protected ChatSocketService chatService() {
        return chatService == null ? null : chatService.get();
    }

    /** Types text into the room's input bar and taps send. */
    protected static void say(LiveRoomActivity room, String text) {
        ((TextView) room.findViewById(R.id.liveRoom_msg_et)).setText(text);
        room.findViewById(R.id.liveRoom_msg_send_tv).performClick();
    }

    /** The lines the chat list shows, as its rows draw them. */
    protected static List<String> lines(ListView list) {
        List<String> lines = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // The cast to Object picks String.valueOf(Object), which gives "null" for a missing
            // value instead of throwing.
            lines.add(String.valueOf((Object) ReflectionHelpers.getField(row.findViewById(R.id.liveRoomChat_content_tv), "mText")));
        }
        return lines;
    }

    protected Callable<Boolean> shows(final ListView list, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Matches against the joined "[a, b]" form, so a text can also match across two
                // lines and their ", " separator.
                return lines(list).toString().contains(text);
            }
        };
    }

    protected Callable<Boolean> shows(final TextView view, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getText().toString().contains(text);
            }
        };
    }

    protected Callable<Boolean> textIs(final TextView view, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        };
    }
}
