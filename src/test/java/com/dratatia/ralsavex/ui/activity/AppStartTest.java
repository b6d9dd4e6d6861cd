/*
 * Robolectric tests that start the app's screens against a ServerStandIn server: the guide on
 * first run, home's tabs and room grid, paging of that grid after a failed load, and the login
 * popup. The static await and latestToastText helpers are shared with AccountListsTest. The grid
 * test changes the server's page size and finishes with a full refresh, because the rooms stay
 * cached for the process and later tests read them.
 */
package com.dratatia.ralsavex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatia.ralsavex.R;
import com.ralsavex.entity.RoomList;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ServerStandIn;

/**
 * The app from its launcher, against the server stand-in on the port the build points it at.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private ServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = ServerStandIn.startForTests();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /**
     * Runs the main looper every 20 ms so that posted results land, for up to 10 s. The closing
     * assert makes a timeout fail the test.
     */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void theGuideShowsOnTheFirstRunOnlyAndItsLastPageOpensHome() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        // The guide has three pages; index 2 is the last.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // Idling lets the pager build the page that was just selected.
        shadowOf(Looper.getMainLooper()).idle();
        View lastPage = ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView();
        RelativeLayout page = (RelativeLayout) lastPage.findViewById(R.id.relativelayout);
        // performClick returns true only if a click listener ran, so this asserts that the last
        // child of the last page is clickable.
        assertTrue(page.getChildAt(page.getChildCount() - 1).performClick());
        assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // A second launch finishes at once and goes to home, which shows that the first run was
        // recorded.
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsTheTabsAndTheLiveTabShowsTheServersRooms() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LinearLayout tabs = (LinearLayout) home.findViewById(R.id.home_tab_ll);
        // Five tabs, with child 0 labelled "live".
        assertEquals(5, tabs.getChildCount());
        assertEquals("live", ((TextView) tabs.getChildAt(0)).getText().toString());

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                GridView grid = (GridView) home.findViewById(R.id.content_view);
                // More than 2 cells means rooms arrived after the two banner cells; the grid may
                // not exist until the tab is built.
                return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 2;
            }
        });
        GridView grid = (GridView) home.findViewById(R.id.content_view);
        StringBuilder shown = new StringBuilder();
        // Starts at 2 to skip the banner cells.
        for (int i = 2; i < grid.getAdapter().getCount(); i++) {
            shown.append(((RoomList.Room) grid.getAdapter().getItem(i)).nickname).append(' ');
        }
        assertTrue(shown.toString(), shown.toString().contains("小鱼"));
    }

    @Test
    public void aNextPageOfRoomsThatFailedComesWithTheNextDrag() throws Exception {
        // One room per page makes each page's load show in the cell count.
        server.setRoomPageSize(1);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Child 1 of this view is the text that reports the refresh.
        final ViewGroup pull = (ViewGroup) home.findViewById(R.id.refresh_view);
        final GridView grid = (GridView) home.findViewById(R.id.content_view);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 2);
        // A refresh starts again at the first page, here of one room, after the banner's two cells.
        // The pulls go past the grid's ends, as a finger may.
        AccountListsTest.drag(pull, 0.1f, 3f);
        await(() -> "刷新成功".equals(((TextView) pull.getChildAt(1)).getText().toString()));
        // 3 = the two banner cells plus one room.
        assertEquals(3, grid.getAdapter().getCount());
        int port = server.httpPort();
        server.stop();
        // Runs the main looper two seconds forward, so delayed steps of the refresh finish before
        // the next drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The first drag brings the grid to its end, the next pulls for more.
        AccountListsTest.drag(pull, 0.9f, -2f);
        AccountListsTest.drag(pull, 0.9f, -2f);
        await(() -> "网络不给力".equals(latestToastText()));
        server.start(port);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AccountListsTest.drag(pull, 0.9f, -2f);
        // 4 = the previous 3 cells plus the one room of the next page.
        await(() -> grid.getAdapter().getCount() == 4);
        assertEquals("阿杰", ((RoomList.Room) grid.getAdapter().getItem(3)).nickname);
        // The channel's rooms stay cached for the app's life: a last refresh at the full page size,
        // once the grid is back at its top, leaves them all for the tests after this one.
        server.setRoomPageSize(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AccountListsTest.drag(pull, 0.1f, 3f);
        AccountListsTest.drag(pull, 0.1f, 3f);
        // With pages of 20, the refreshed grid holds more than the four cells it had.
        await(() -> grid.getAdapter().getCount() > 4);
    }

    /**
     * The app's toasts carry their own view; this is the text on it.
     */
    static String latestToastText() {
        // null when no toast has been shown yet.
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View view = ShadowToast.getLatestToast().getView();
        // Follows the first children down to the leaf, which is expected to be the TextView.
        while (view instanceof ViewGroup) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return ((TextView) view).getText().toString();
    }

    private void loginFromThePopup(HomeActivity home, String password) {
        LinearLayout tabs = (LinearLayout) home.findViewById(R.id.home_tab_ll);
        // For a guest, the centre tab (child 2) opens the login popup instead of a screen.
        tabs.getChildAt(2).performClick();
        // The popup is looked up through the application, which tracks the popup shown last.
        PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View form = popup.getContentView();
        ((EditText) form.findViewById(R.id.liveRoom_login_username_et)).setText("viewer");
        ((EditText) form.findViewById(R.id.liveRoom_login_userPassword_et)).setText(password);
        form.findViewById(R.id.liveRoom_login_bt).performClick();
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndARightOneShowsTheUserOnTheMyTab() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        loginFromThePopup(home, "wrong");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "用户名或密码错误".equals(latestToastText());
            }
        });
        // After a failed login the flag is clear again, so a second try can go ahead.
        assertFalse(home.logining);

        // "123456" is the password the server accepts, as PushRoomSupport's session also uses.
        loginFromThePopup(home, "123456");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "登陆成功".equals(latestToastText());
            }
        });
        ((LinearLayout) home.findViewById(R.id.home_tab_ll)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = (TextView) home.findViewById(R.id.fragment_owner_login_text);
        // The my tab now shows the logged-in username.
        assertEquals("viewer", name.getText().toString());
    }
}
