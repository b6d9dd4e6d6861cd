package com.dratatia.ralsavex.ui.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.fragment.base.fragment.db.DbController;

import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.HomeActivity;
import com.google.gson.Gson;
import com.ralsavex.data.AppDataHolder;
import com.ralsavex.entity.UserReturnResult;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.LoginSession;
import com.ralsavex.service.ChatSocketService;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * What the tests of the find tab's screens share: waiting for answers while the main looper runs
 * and the services the app starts run as Android would run them, opening the screen an activity
 * started, logging a user in and reading toasts and dialogs.
 */
final class Ui {
    /**
     * One controller per service class, so later intents for a service go to the instance already
     * created, as the system delivers them to a running service.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> services =
            new HashMap<Class<?>, ServiceController<? extends Service>>();
    /**
     * Kept in start order; stop closes them newest first.
     */
    private final List<ActivityController<?>> activities = new ArrayList<ActivityController<?>>();

    /** The clock of Rx's timed operators (delay), which runs only as pass lets it. */
    private final TestScheduler rxClock = new TestScheduler();

    Ui() {
        // Its instance keeps the context of the test that made it.
        HttpMethods.clearInstance();
        // A new Ui starts from a fresh database even if an earlier test left the instance set.
        forgetCache();
        // Rx's delay runs on the computation scheduler. With the test clock there, delays wait for
        // pass, not wall time. stop resets the hook.
        RxJavaHooks.setOnComputationScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return rxClock;
            }
        });
    }

    /** Runs the main looper and the started services until done, for at most ten seconds. */
    void await(Callable<Boolean> done) throws Exception {
        // Bounded by wall time: 10000 ms. done is called once more after the loop, so it must give
        // the same answer on repeated calls.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.call());
    }

    /** Waits until the view shows the texts (as shown gives them). */
    void awaitShown(final View view, final String texts) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The match is exact, trailing newlines included. A partial match keeps waiting to the
        // timeout, and assertEquals then shows both texts.
        while (!texts.equals(shown(view)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(texts, shown(view));
    }

    /** Runs what is due on the main looper and hands started services their intents. */
    @SuppressWarnings("unchecked")
    void idle() {
        // This first idle runs posted work that may start services; the last idle runs what the
        // services posted.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // Drains every queued start, including starts made by a service's own onStartCommand.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type;
            try {
                // Only explicit intents are handled: the component must be set.
                type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            ServiceController<? extends Service> service = services.get(type);
            if (service == null) {
                service = Robolectric.buildService(type, intent).create();
                services.put(type, service);
            }
            // Flags 0 and start id 1 on every command.
            service.withIntent(intent).startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets time pass for the main looper (countdowns, animations) and for Rx's delays alike, a
     * tenth of a second at a time.
     */
    void pass(Duration time) {
        // Steps are 100 ms, so a time that is not a multiple rounds up: 250 ms passes as 300. Zero
        // passes nothing.
        for (long ms = 0; ms < time.toMillis(); ms += 100) {
            // The Rx clock moves first, so work a delay posts to the main looper runs within the
            // same step.
            rxClock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            idle();
        }
    }

    /** Lets time pass (as pass does) until done, for at most max. */
    void passUntil(Callable<Boolean> done, Duration max) throws Exception {
        // done is checked before each step, so a condition already true passes no time. A max of
        // 1000 ms allows at most ten steps.
        for (long ms = 0; !done.call() && ms < max.toMillis(); ms += 100) {
            pass(Duration.ofMillis(100));
        }
        assertTrue(done.call());
    }

    /** Waits until the chat service's socket is open. */
    void awaitChat() throws Exception {
        // Read by name from a private field, so renaming the field makes this throw
        // NoSuchFieldException.
        final Field client = ChatSocketService.class.getDeclaredField("chatRoomClient");
        client.setAccessible(true);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                ServiceController<? extends Service> service = services.get(ChatSocketService.class);
                // The field stays null until the service has made its client.
                return service != null && client.get(service.get()) != null
                        && ((WebSocketClient) client.get(service.get())).isOpen();
            }
        });
        // The server counts the socket in its room just after the client sees it open.
        Thread.sleep(200);
    }

    /** The list's row at position, scrolled into sight. */
    View row(RecyclerView list, int position) {
        // Scrolling and laying out come first; a holder for a position that has not been laid out
        // is null.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Closes the screens and services the test opened, so none hears the next test's events. */
    void stop() {
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        // Reverse order: the screen started last closes first, as leaving a back stack would.
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).pause().stop().destroy();
        }
        // Puts Rx's schedulers back, so the test clock does not reach later tests.
        RxJavaHooks.reset();
        AppDataHolder.getInstance().clear();
        forgetCache();
    }

    /**
     * DbController keeps its first context's database for the whole run; the next getInstance
     * opens the database of the test that calls it, which starts empty.
     */
    private static void forgetCache() {
        try {
            // A static field read by name, so a rename breaks this.
            Field instance = DbController.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The home screen, as the launcher leaves the user on it, turned to the find tab. */
    HomeActivity findTab() {
        // setup runs the screen through create, start and resume.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        activities.add(home);
        ((LinearLayout) home.get().findViewById(R.id.home_tab_ll)).getChildAt(3).performClick();
        idle();
        return home.get();
    }

    /** The screen that from started last, created and shown. */
    <T extends Activity> T next(Activity from, Class<T> type) {
        // This takes the intent off the queue, so each started screen is opened once. With none
        // started, the intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
        activities.add(activity);
        return activity.get();
    }

    /** Logs the user in with the stand-in's /user/login answer, as the login screens do. */
    static void login(String username) throws Exception {
        // Every user of the test server signs in with the same password.
        LoginSession.saveLoginInfo(RuntimeEnvironment.getApplication(),
                new Gson().fromJson(post("/user/login", LoginSession.buildLoginBody(username, "123456"), ""),
                        UserReturnResult.class), username);
    }

    /** The access token of a new session of the user, for another client's requests. */
    static String token(String username) throws Exception {
        return new JSONObject(post("/user/login", LoginSession.buildLoginBody(username, "123456"), "")).getString("access_token");
    }

    /** A request to the stand-in as another client sends it. */
    static String post(String path, String form, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("ralsavex.baseUrl") + path)
                .openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", "Bearer " + token);
        OutputStream out = connection.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        // The \A delimiter reads the whole stream as one token. An empty body throws
        // NoSuchElementException.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /** The texts a person sees in the view, in order, one a line. */
    static String shown(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view hides its whole subtree, whether it is GONE or INVISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons and edit fields are TextViews too, so their texts are counted.
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The app's toasts carry their own view; this is the text on it. */
    static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View view = ShadowToast.getLatestToast().getView();
        // Follows first children down to a leaf, which must be a TextView.
        while (view instanceof ViewGroup) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return ((TextView) view).getText().toString();
    }

    /** The dialog shown under tag, or null when none is. */
    static DialogFragment dialog(FragmentActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment the manager still holds after its dialog was dismissed counts as none.
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    /** The resource the image view shows, or 0 while it shows none. */
    static int image(View root, int id) {
        Drawable drawable = ((ImageView) root.findViewById(id)).getDrawable();
        // No drawable gives 0.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
