/*
 * Tests searching for an anchor from the live tab and opening web pages from the home banner and
 * the singer application screen, against a ServerStandIn started for each test. Started activities
 * are read from Robolectric's shadows and built by hand. Views without an id are reached by a
 * depth-first search of the view tree.
 */
package com.dratatia.ralsavex.ui.activity;

import static com.dratatia.ralsavex.ui.activity.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.auth.ApplySingerActivity;
import com.dratatia.ralsavex.ui.activity.liveroom.LiveRoomActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ServerStandIn;

/**
 * Job 2: the live tab's search box lists anchors and enters a room; the banner and the anchor
 * protocol link open their page in WebActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndWebTest {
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
     * Depth-first search that checks view itself before its children and returns the first match
     * in child order, or null when the subtree holds none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aSearchFromTheLiveTabListsTheAnchorAndATapEntersTheRoom() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((EditText) home.findViewById(R.id.live_search_text)).setText("小鱼");
        home.findViewById(R.id.live_search).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());

        final SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
        final ListView list = (ListView) result.findViewById(R.id.search_result_lv);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both counts must be 1: the adapter holds exactly one result and the ListView has
                // laid out its row, so getChildAt(0) below returns that row.
                return list.getAdapter().getCount() == 1 && list.getChildCount() == 1;
            }
        });
        assertEquals("小鱼", ((TextView) list.getChildAt(0).findViewById(R.id.nickname_tv)).getText().toString());
        // performItemClick calls the list's item listener directly with the row's view at position
        // 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent room = shadowOf(result).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("10001", room.getStringExtra("roomid"));
    }

    @Test
    public void theBannerAndTheProtocolLinkOpenTheirPageInTheWebView() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The banner may not exist until its data arrives, so it is looked up inside the
                // poll, and a missing banner returns false.
                ConvenientBanner banner = find(home.getWindow().getDecorView(), ConvenientBanner.class);
                return banner != null && find(banner, android.support.v4.view.ViewPager.class).getChildCount() > 0;
            }
        });
        ConvenientBanner banner = find(home.getWindow().getDecorView(), ConvenientBanner.class);
        // Clicking the banner's first page must open the web page under the test server's base
        // URL.
        find(banner, android.support.v4.view.ViewPager.class).getChildAt(0).performClick();
        assertShowsPage(shadowOf(home).getNextStartedActivity(), server.baseUrl() + "/activity/1");

        // ApplySingerActivity is built directly, without login or navigation, just to reach its
        // protocol link.
        Activity apply = Robolectric.buildActivity(ApplySingerActivity.class).setup().get();
        apply.findViewById(R.id.auth_apply_protocol_tv).performClick();
        assertShowsPage(shadowOf(apply).getNextStartedActivity(), "http://m.app.example/room/applyprotocol");
    }

    private static void assertShowsPage(Intent opened, String url) {
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, opened).setup().get();
        // The shadow WebView records the last URL passed to it, so the check needs no page to
        // actually load.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
