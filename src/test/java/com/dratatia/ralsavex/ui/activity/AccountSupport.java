package com.dratatia.ralsavex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratatia.ralsavex.R;
import com.google.gson.Gson;
import com.ralsavex.entity.UserReturnResult;
import com.ralsavex.model.LoginSession;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the account tests share: a login answer from the stand-in, the my tab, and going from
 * screen to screen as Android does (the screen left is stopped, and it gets the result of the
 * one that finishes).
 */
final class AccountSupport {

    private AccountSupport() {
    }

    /**
     * The stand-in's answer to /user/login for the user (the data file's password).
     */
    static UserReturnResult loginAnswer(String username) throws Exception {
        // The base URL comes from the ralsavex.baseUrl system property. setDoOutput turns the
        // request into a POST.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("ralsavex.baseUrl") + "/user/login").openConnection();
        connection.setDoOutput(true);
        // Every user logs in with the same password, 123456.
        connection.getOutputStream().write(LoginSession.buildLoginBody(username, "123456").getBytes("UTF-8"));
        return new Gson().fromJson(new InputStreamReader(connection.getInputStream(), "UTF-8"), UserReturnResult.class);
    }

    static void loginAs(String username) throws Exception {
        // Stores the session as a login through the screens would, without any UI.
        LoginSession.saveLoginInfo(RuntimeEnvironment.getApplication(), loginAnswer(username), username);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Home with the my tab chosen.
     */
    static ActivityController<HomeActivity> myTab() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ((LinearLayout) home.get().findViewById(R.id.home_tab_ll)).getChildAt(4).performClick();
        idle();
        return home;
    }

    static void click(ActivityController<?> screen, int id) {
        screen.get().findViewById(id).performClick();
        idle();
    }

    static void type(ActivityController<?> screen, int id, String text) {
        ((TextView) screen.get().findViewById(id)).setText(text);
    }

    static String text(ActivityController<?> screen, int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    /**
     * The screen that from started last, opened with the intent it was started with; from is
     * stopped as it goes behind.
     */
    static <T extends Activity> ActivityController<T> next(ActivityController<?> from, Class<T> type) {
        // Takes the intent off the queue of started activities, so each call sees the next one.
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Pause, then stop, the order Android uses when a screen goes behind another.
        from.pause().stop();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Back to screen after finished has finished: screen restarts, gets the result finished set
     * for the request that started it, and resumes.
     */
    static void backTo(ActivityController<?> screen, Activity finished) {
        assertTrue(finished.isFinishing());
        // onActivityResult must land between onStart and onResume, as it does on Android, so the
        // result comes after restart and before resume.
        screen.restart();
        shadowOf(screen.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        screen.resume();
        idle();
    }

    /**
     * Back to screen after a screen it started (not for a result) has gone.
     */
    static void returnTo(ActivityController<?> screen) {
        screen.restart().resume();
        idle();
    }

    /**
     * The view viewId in the row at position, as the list's adapter draws it.
     */
    static View row(ListView list, int position, int viewId) {
        // A null convertView builds a fresh row, which also works for positions that are not on
        // screen.
        return list.getAdapter().getView(position, null, list).findViewById(viewId);
    }

    /**
     * The texts of the row the list shows at position, as its adapter draws it.
     */
    static String row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        return texts(adapter.getView(position, null, list));
    }

    /**
     * The texts of the views shown in view, each followed by a space.
     */
    static String texts(View view) {
        // Views that are invisible or gone add nothing, and neither do their children, so only the
        // shown text counts.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // For example, a name "月亮" followed by "0" gives "月亮 0 ".
            return ((TextView) view).getText() + " ";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
