/*
 * Robolectric tests of the my tab's lists against a ServerStandIn server that starts fresh for
 * each test. openList taps a row of the my tab, takes the screen it started and waits for rows,
 * while leave presses that screen's back button and returns to home. The first test reads the fans
 * list as one user and then, as another, makes a history entry, reads five more lists and
 * unfollows. The second test drags a list to its end with the server down and then up, to check
 * that a failed next page is loaded again and that paging stops after the last page.
 */
package com.dratatia.ralsavex.ui.activity;

import static com.dratatia.ralsavex.ui.activity.AccountSupport.click;
import static com.dratatia.ralsavex.ui.activity.AccountSupport.idle;
import static com.dratatia.ralsavex.ui.activity.AccountSupport.loginAs;
import static com.dratatia.ralsavex.ui.activity.AccountSupport.myTab;
import static com.dratatia.ralsavex.ui.activity.AccountSupport.next;
import static com.dratatia.ralsavex.ui.activity.AccountSupport.returnTo;
import static com.dratatia.ralsavex.ui.activity.AccountSupport.row;
import static com.dratatia.ralsavex.ui.activity.AppStartTest.await;
import static com.dratatia.ralsavex.ui.activity.AppStartTest.latestToastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.liveroom.LiveRoomActivity;
import com.dratatia.ralsavex.ui.activity.member.AdminActivity;
import com.dratatia.ralsavex.ui.activity.member.ConsumerCenterActivity;
import com.dratatia.ralsavex.ui.activity.member.FansActivity;
import com.dratatia.ralsavex.ui.activity.member.FollowActivity;
import com.dratatia.ralsavex.ui.activity.member.GuardActivity;
import com.dratatia.ralsavex.ui.activity.member.HistoryActivity;
import com.dratatia.ralsavex.ui.activity.member.PaylogActivity;
import com.ralsavex.entity.RoomList;
import com.ralsavex.model.HttpMethods;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.ServerStandIn;

/**
 * Job 40: the lists of the my tab, and their paging.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountListsTest {
    private ServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = ServerStandIn.startForTests();
        // Clears the app's HTTP client singleton so this test's application builds its own.
        HttpMethods.clearInstance();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /**
     * Opens the list of the my tab's row and waits for its first rows.
     */
    static <T extends Activity> ListView openList(ActivityController<HomeActivity> home, int rowId, Class<T> type, int listId) throws Exception {
        // The row tap starts the list screen, and next() hands back that screen for this test to
        // drive.
        click(home, rowId);
        ActivityController<T> screen = next(home, type);
        final ListView list = (ListView) screen.get().findViewById(listId);
        // await polls the main looper for up to 10 s and then asserts, so a list that never fills
        // fails here.
        await(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Leaves the list with its back button and comes back to the my tab.
     */
    private static void leave(ListView list, ActivityController<HomeActivity> home) {
        // The list's context is its hosting screen, which is the one closed here.
        Activity screen = (Activity) list.getContext();
        screen.findViewById(R.id.title_left_button).performClick();
        // The back button has to finish the screen before home is shown again.
        assertTrue(screen.isFinishing());
        returnTo(home);
    }

    private static void assertRows(ListView list, String... firstRows) {
        for (int i = 0; i < firstRows.length; i++) {
            // Checks only the first firstRows.length rows, by containment; the row's text doubles
            // as the failure message.
            assertTrue(row(list, i), row(list, i).contains(firstRows[i]));
        }
    }

    @Test
    public void theMyTabsListsShowTheUsersRoomsPeopleAndLogs() throws Exception {
        loginAs("anchor1");
        ListView list = openList(myTab(), R.id.fragment_owner_login_myfans, FansActivity.class, R.id.fans_data_lv);
        assertRows(list, "路人甲");

        loginAs("viewer");
        // A new home built after the login starts with the viewer's session.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Watching a room puts it in the history.
        final GridView rooms = (GridView) home.get().findViewById(R.id.content_view);
        // Cells 0 and 1 are the banner, so more than 2 means at least one room has arrived; the
        // loop below starts at 2 for the same reason.
        await(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() > 2);
        for (int i = 2; i < rooms.getAdapter().getCount(); i++) {
            if ("月亮".equals(((RoomList.Room) rooms.getAdapter().getItem(i)).nickname)) {
                // performItemClick needs a row view, so one is built with getView.
                rooms.performItemClick(rooms.getAdapter().getView(i, null, rooms), i, i);
            }
        }
        // Only the start of the room screen is checked; that screen is never created here.
        assertEquals(LiveRoomActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        ((LinearLayout) home.get().findViewById(R.id.home_tab_ll)).getChildAt(4).performClick();
        idle();

        list = openList(home, R.id.fragment_owner_login_history, HistoryActivity.class, R.id.history_data_lv);
        assertRows(list, "月亮 0 暂未开播");
        leave(list, home);
        list = openList(home, R.id.fragment_owner_login_admin, AdminActivity.class, R.id.admin_data_lv);
        assertRows(list, "阿杰 56 上次直播: 正在直播");
        leave(list, home);
        list = openList(home, R.id.fragment_owner_login_guard, GuardActivity.class, R.id.guard_data_lv);
        assertRows(list, "小鱼 128 过期时间: 2099-12-31");
        leave(list, home);
        list = openList(home, R.id.fragment_owner_login_consumer_center, ConsumerCenterActivity.class, R.id.consumer_center_data_lv);
        assertRows(list, "城堡 3 15000", "玫瑰 2 20");
        leave(list, home);
        list = openList(home, R.id.fragment_owner_login_paylog, PaylogActivity.class, R.id.paylog_data_lv);
        assertRows(list, "P202611150002", "P202611010001");
        leave(list, home);

        // Follows, with unfollow: the anchor leaves the list and the server.
        list = openList(home, R.id.fragment_owner_login_myattention, FollowActivity.class, R.id.follow_data_lv);
        assertRows(list, "小鱼 128");
        final ListView follows = list;
        row(follows, 0, R.id.unfollow_tv).performClick();
        await(() -> follows.getAdapter().getCount() == 0);
        // The list is now empty, so the screen is reopened without openList, whose wait for rows
        // would time out.
        leave(list, home);
        click(home, R.id.fragment_owner_login_myattention);
        next(home, FollowActivity.class);
        // An empty follows list shows this toast on opening, which shows the unfollow also reached
        // the server.
        await(() -> "还没有粉丝哦".equals(latestToastText()));
    }

    /**
     * Drags the view from one point to another, each given as a part of its height, slowly enough
     * not to fling.
     */
    static void drag(View list, float fromPart, float toPart) {
        // All events share this down time; the move and up times count forward from it.
        long time = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // Parts outside 0..1 are allowed and place the finger beyond the view, as AppStartTest
        // uses them. Example: height 1000 and 0.9 to 0.1 give from = 900 and to = 100.
        float from = list.getHeight() * fromPart;
        float to = list.getHeight() * toPart;
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves of one tenth each, 100 ms apart. With the example above each step is 80
            // px, so step 1 is at y = 820.
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 100, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10, 0));
        }
        // The up comes at 2000 ms, so the velocity stays low.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 2000, MotionEvent.ACTION_UP, x, to, 0));
        idle();
    }

    @Test
    public void aListLoadsItsNextPageWhenDraggedToItsEndAndStopsAfterTheLast() throws Exception {
        loginAs("viewer");
        ActivityController<HomeActivity> home = myTab();
        final ListView list = openList(home, R.id.fragment_owner_login_consumer_center, ConsumerCenterActivity.class, R.id.consumer_center_data_lv);
        // The first page holds 10 rows.
        assertEquals(10, list.getAdapter().getCount());
        // A next page that failed comes with the next drag to the end.
        int port = server.httpPort();
        server.stop();
        // With the server stopped, the request for the next page fails.
        drag(list, 0.9f, 0.1f);
        await(() -> "网络不给力".equals(latestToastText()));
        server.start(port);
        drag(list, 0.9f, 0.1f);
        // 12 = the first page's 10 rows plus the 2 rows of the second page.
        await(() -> list.getAdapter().getCount() == 12);
        assertRows(list, "城堡 3 15000");
        // Row 11 is the second page's last row.
        assertTrue(row(list, 11), row(list, 11).contains("玫瑰 1 10"));
        // At the last page a drag to the end adds nothing.
        drag(list, 0.9f, 0.1f);
        // Gives any extra page request time to answer; the count must still be 12.
        Thread.sleep(500);
        idle();
        assertEquals(12, list.getAdapter().getCount());
    }
}
