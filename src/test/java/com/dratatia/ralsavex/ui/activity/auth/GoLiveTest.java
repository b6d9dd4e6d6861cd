/*
 * Runs an anchor's ways of going live in Robolectric against a server started for each test. One
 * way leads from the second tab's room list through the guide and LiveStartActivity, the other
 * from the centre tab's AuthLiveStartActivity, and both end in goLiveAndEndTheShow, which waits
 * for the push screen, chats and ends the show through the confirm dialog. The remaining tests
 * check which screen or dialog each review state leads to, and that an over-long title is refused
 * before it reaches the server. room reads a room's JSON from the server, and awaitRoom polls it,
 * because server-side changes can land after the UI has moved on.
 */
package com.dratatia.ralsavex.ui.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import base.fragment.base.fragment.util.PrefsUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.HomeActivity;
import com.dratatia.ralsavex.ui.activity.livepush.BaseVideoLivePushActivity;
import com.dratatia.ralsavex.ui.activity.livepush.LivePushGuideActivity;
import com.dratatia.ralsavex.ui.activity.livepush.LiveStartActivity;
import com.dratatia.ralsavex.ui.activity.livepush.PushRoomSupport;
import com.dratatia.ralsavex.ui.activity.livepush.VideoLivePushAnchorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ServerStandIn;

/**
 * Job 21: going live as an anchor, from the anchor's own room in the second tab and from the
 * centre tab, chatting and ending the show; and the rules on the way: the review state and the
 * title length.
 */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {
    private ServerStandIn server;
    private PushRoomSupport app;

    @Before
    public void startServer() throws Exception {
        server = ServerStandIn.startForTests();
        app = new PushRoomSupport(server);
    }

    @After
    public void stopServer() throws Exception {
        app.stop();
        server.stop();
    }

    /**
     * A null token sends no Authorization header, so the room is read as a guest would read it.
     */
    private String room(String id) throws Exception {
        return app.post("/room", null, "rid=" + id);
    }

    private void awaitRoom(String id, String part) throws Exception {
        // Polling through app.await runs the main looper between reads so the app's own requests
        // go out; it fails after 10 s.
        app.await(() -> room(id).contains(part));
    }

    /**
     * The dialog that closing the push screen shows first.
     */
    private View askToEnd(BaseVideoLivePushActivity live) {
        live.findViewById(R.id.livePush_user_close).performClick();
        // Idling commits the dialog fragment; without it the lookup by tag finds nothing.
        app.idle();
        View ask = ((DialogFragment) live.getSupportFragmentManager().findFragmentByTag("TipDialogFragment")).getView();
        assertEquals("是否结束直播？", PushRoomSupport.text(ask, R.id.content_tv));
        return ask;
    }

    /**
     * The push screen is live once the publisher has started (the loading image goes) and shows
     * the title; the anchor chats; closing it asks first: 取消 keeps the show, 确定 ends it and
     * stops the room on the server.
     */
    private void goLiveAndEndTheShow(BaseVideoLivePushActivity live, String roomId, String title) throws Exception {
        // Both conditions are needed: the hidden loading image shows that publishing started, and
        // the title shows that the room's data arrived.
        app.await(() -> live.findViewById(R.id.livePush_loading_iv).getVisibility() == View.INVISIBLE
                && title.equals(PushRoomSupport.text(live, R.id.livePush_room_title_tv)));
        assertTrue(room(roomId).contains("\"livestatus\":\"1\""));
        // The chat checks read the user's status, so the test waits for it as well as for the open
        // socket before sending a line.
        app.awaitChat();
        // The edit icon opens the message input, which is empty until then.
        live.findViewById(R.id.livePush_user_edit_iv).performClick();
        ((EditText) live.findViewById(R.id.livePush_msg_et)).setText("欢迎来看");
        live.findViewById(R.id.livePush_msg_send_tv).performClick();
        app.awaitChatLine(live, "欢迎来看");
        // Cancelling must leave the screen running; after idle it is still not finishing.
        askToEnd(live).findViewById(R.id.negative_tv).performClick();
        app.idle();
        assertFalse(live.isFinishing());
        // askToEnd is called again because the first dialog was dismissed. Confirming finishes the
        // screen at once, but the server's livestatus only turns to "0" later, so that change is
        // awaited.
        askToEnd(live).findViewById(R.id.positive_tv).performClick();
        assertTrue(live.isFinishing());
        awaitRoom(roomId, "\"livestatus\":\"0\"");
    }

    @Test
    public void aSingerWhoLogsInLaterGetsTheirStartScreenFromTheList() throws Exception {
        HomeActivity home = app.openTheSecondTab();
        PushRoomSupport.tapRoom(home, "10002");
        // nextScreen takes the intent off the list, so the second check sees only the next start.
        // Before any login the tap on 10002 leads to the guide; once anchor4 is logged in, tapping
        // 10004 leads to LiveStartActivity.
        assertEquals(LivePushGuideActivity.class.getName(), PushRoomSupport.nextScreen(home));
        app.login("anchor4");
        PushRoomSupport.tapRoom(home, "10004");
        assertEquals(LiveStartActivity.class.getName(), PushRoomSupport.nextScreen(home));
    }

    @Test
    public void aSingerGoesLiveInTheirOwnRoomFromTheSecondTab() throws Exception {
        app.login("anchor4");
        // tapRoomInTheSecondTab also taps through the guide's two pages, which is what starts
        // LiveStartActivity.
        Activity guide = app.tapRoomInTheSecondTab("10004");
        LiveStartActivity start = app.startedFrom(guide, LiveStartActivity.class);
        ((EditText) start.findViewById(R.id.title_et)).setText("今晚一起唱歌");
        // A slow start-live answer still lets the anchor chat once the room is live.
        server.delayAnswers("/room/startLive", 1000);
        start.findViewById(R.id.start_live_tv).performClick();
        // The start screen starts the push screen only after the start-live answer, delayed here
        // by 1000 ms, so the test waits for the start before checking that the screen finishes.
        app.await(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertTrue(start.isFinishing());
        // The title reaches the server as the room's priwelcome before the push screen opens.
        assertTrue(room("10004").contains("\"priwelcome\":\"今晚一起唱歌\""));
        goLiveAndEndTheShow(app.startedFrom(start, VideoLivePushAnchorActivity.class), "10004", "今晚一起唱歌");
    }

    @Test
    public void anApprovedSingerGoesLiveFromTheCentreTab() throws Exception {
        app.login("anchor2");
        AuthLiveStartActivity start = app.openTheCentreTab();
        // authorized turns true once the server approves anchor2; an approved anchor gets no
        // review dialog.
        app.await(() -> start.authorized);
        assertFalse(ShadowDialog.getLatestDialog() instanceof com.afollestad.materialdialogs.MaterialDialog);
        ((EditText) start.findViewById(R.id.title_et)).setText("户外夜景");
        start.findViewById(R.id.start_live_tv).performClick();
        app.await(() -> start.isFinishing());
        // anchor2's room is 10002.
        goLiveAndEndTheShow(app.startedFrom(start, VideoLivePushAuthActivity.class), "10002", "户外夜景");
    }

    @Test
    public void theReviewStateDecidesWhatTheCentreTabOffers() throws Exception {
        // Not yet approved: apply, or try first, which can go live.
        app.login("anchor4");
        AuthLiveStartActivity start = app.openTheCentreTab();
        app.awaitDialog("您还未通过审核").getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(ApplySingerActivity.class.getName(), PushRoomSupport.nextScreen(start));
        start = app.openTheCentreTab();
        // Choosing to try first shows a second dialog, and its positive button opens the push
        // screen.
        app.awaitDialog("您还未通过审核").getActionButton(DialogAction.NEGATIVE).performClick();
        app.awaitDialog("现在可以开播啦！").getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(VideoLivePushAuthActivity.class.getName(), PushRoomSupport.nextScreen(start));

        // Under review: can go live at once.
        app.login("trial");
        // A trial user skips the first dialog and gets only the second.
        start = app.openTheCentreTab();
        app.awaitDialog("现在可以开播啦！").getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(VideoLivePushAuthActivity.class.getName(), PushRoomSupport.nextScreen(start));

        // A session the server does not know: cannot go live.
        app.login("viewer");
        // The saved token is overwritten with one the server never issued, so the app's status
        // request fails.
        PrefsUtils.put(RuntimeEnvironment.getApplication(), "access_token", "gone");
        AuthLiveStartActivity refused = app.openTheCentreTab();
        // settle gives the failing answers half a second to arrive, since nothing visible changes
        // that could be awaited.
        app.settle();
        refused.findViewById(R.id.start_live_tv).performClick();
        assertEquals("不能进入手机直播中！", PushRoomSupport.toastText());
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    @Test
    public void aTitleOfMoreThan15CharactersIsNotSent() throws Exception {
        app.login("anchor2");
        AuthLiveStartActivity start = app.openTheCentreTab();
        app.await(() -> start.authorized);
        ((EditText) start.findViewById(R.id.title_et)).setText("一二三四五六七八九十一二三四五六");
        start.findViewById(R.id.start_live_tv).performClick();
        assertEquals("标题不能超过15字！", PushRoomSupport.toastText());
        app.settle();
        assertNull(shadowOf(start).getNextStartedActivity());
        assertTrue(room("10002").contains("\"priwelcome\":\"户外直播\""));

        ((EditText) start.findViewById(R.id.title_et)).setText("一二三四五六七八九十一二三四五");
        start.findViewById(R.id.start_live_tv).performClick();
        awaitRoom("10002", "\"priwelcome\":\"一二三四五六七八九十一二三四五\"");
    }
}
