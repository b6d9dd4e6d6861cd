package com.dratatia.ralsavex.ui.activity.livepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import base.fragment.base.fragment.util.GsonHelper;

import com.dratatia.ralsavex.R;
import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.entity.ContributionEntity;
import com.ralsavex.entity.LiveRoomGiftJsonEntity;
import com.ralsavex.entity.RoomList;

import io.pcyan.periscopelibrary.PeriscopeLayout;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.ServerStandIn;

/**
 * Jobs 3 and 20: the second tab's list of phone rooms, and watching a room from it.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchPushRoomTest {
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

    private static View dialogView(VideoLivePushUserActivity room, String tag) {
        DialogFragment dialog = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getView();
    }

    @Test
    public void theListOfPhoneRoomsLoadsItsLastPage() throws Exception {
        server.setRoomPageSize(1);
        ListView rooms = (ListView) app.openTheSecondTab().findViewById(R.id.live_mobile_lv);
        app.await(() -> rooms.getAdapter().getCount() == 2);
        assertEquals("10004", ((RoomList.Room) rooms.getAdapter().getItem(1)).id);
    }

    @Test
    public void aViewersContributionListIsTheWatchedRooms() throws Exception {
        // 土豪 gives 阿杰 a rose in room 10002; the list a viewer opens from its badge names him.
        app.post("/room/sendgift", app.session("tuhao").access_token, "rid=10002&gid=2&num=1&tid=10002");
        app.login("viewer");
        VideoLivePushUserActivity room = app.startedFrom(app.tapRoomInTheSecondTab("10002"), VideoLivePushUserActivity.class);
        room.findViewById(R.id.livePush_contribution_ll).performClick();
        ListView senders = (ListView) app.startedFrom(room, ContributionActivity.class).findViewById(R.id.contribution_list_lv);
        app.await(() -> senders.getAdapter().getCount() == 1);
        assertEquals("土豪", ((ContributionEntity.ListEntity) senders.getAdapter().getItem(0)).user.nickName);
    }

    @Test
    public void aRoomTheSystemDestroysStopsItsTimedRefresh() throws Exception {
        app.login("viewer");
        Intent intent = shadowOf(app.tapRoomInTheSecondTab("10002")).getNextStartedActivity();
        ActivityController<VideoLivePushUserActivity> room = Robolectric.buildActivity(VideoLivePushUserActivity.class, intent).setup();
        app.await(() -> "阿杰".equals(PushRoomSupport.text(room.get(), R.id.livePush_user_name)));
        // As on a turn of the phone: the screen goes without its close button's release.
        room.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    @Test
    public void aViewerWatchesChatsLikesSendsAGiftAndMovesOnWhenTheShowEnds() throws Exception {
        app.login("viewer");
        Activity guide = app.tapRoomInTheSecondTab("10002");
        VideoLivePushUserActivity room = app.startedFrom(guide, VideoLivePushUserActivity.class);
        app.await(() -> "阿杰".equals(PushRoomSupport.text(room, R.id.livePush_user_name)));
        assertEquals("户外直播", PushRoomSupport.text(room, R.id.livePush_room_title_tv));
        app.awaitChatLine(room, "欢迎来到直播间，请文明聊天");

        // Chat goes out through the socket and comes back into the record.
        app.awaitChat();
        room.findViewById(R.id.livePush_user_edit_iv).performClick();
        app.idle();
        // A finger on the input row leaves the chat panel open to type in; one elsewhere closes it.
        PushRoomSupport.touchDown(room, room.findViewById(R.id.livePush_msg_et));
        assertEquals(View.VISIBLE, room.findViewById(R.id.livePush_edit_include_id).getVisibility());
        ((EditText) room.findViewById(R.id.livePush_msg_et)).setText("大家好");
        room.findViewById(R.id.livePush_msg_send_tv).performClick();
        app.awaitChatLine(room, "大家好");
        PushRoomSupport.touchDown(room, room.findViewById(R.id.livePush_room_title_tv));
        assertEquals(View.GONE, room.findViewById(R.id.livePush_edit_include_id).getVisibility());

        // The anchor says something; tapping the line shows the anchor's profile, to follow. 阿杰
        // gave a gift of 1000 coins, a tenth of a rich level.
        String anchorToken = app.session("anchor2").access_token;
        app.say(anchorToken, "10002", "欢迎欢迎");
        app.awaitChatLine(room, "欢迎欢迎");
        RecyclerView record = (RecyclerView) room.findViewById(R.id.livePush_user_chatRecord);
        record.findViewHolderForAdapterPosition(PushRoomSupport.chatLine(room, "欢迎欢迎")).itemView
                .findViewById(R.id.livePushChat_item).performClick();
        app.await(() -> dialogView(room, "ProfileDialogFragment") != null && "+关注".equals(
                PushRoomSupport.text(dialogView(room, "ProfileDialogFragment"), R.id.profile_add_follow_btn)));
        View profile = dialogView(room, "ProfileDialogFragment");
        assertEquals("阿杰", PushRoomSupport.text(profile, R.id.profile_nickname_tv));
        assertEquals(10, PushRoomSupport.find(profile.findViewById(R.id.profile_rich_cpv), ProgressBar.class).getProgress());
        profile.findViewById(R.id.profile_add_follow_btn).performClick();
        app.await(() -> "已关注".equals(PushRoomSupport.text(profile, R.id.profile_add_follow_btn)));
        profile.findViewById(R.id.close_iv).performClick();
        // The coin-contribution badge names the room under a blanked key; the unknown-room answer,
        // unlike no answer, leaves it showing.
        assertEquals(View.VISIBLE, room.findViewById(R.id.livePush_contribution_ll).getVisibility());

        // A tap on the screen floats a heart and sends a like, which the room echoes as another.
        int[] hearts = new int[1];
        ((PeriscopeLayout) room.findViewById(R.id.livePush_periscope_layout)).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        hearts[0]++;
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
        PushRoomSupport.tap(room.findViewById(R.id.livePush_good_ll));
        app.await(() -> hearts[0] == 2);

        // The gift button's answer is read under a blanked key, so the picker is opened here as it
        // would be with the gift list; a gift of 10 roses costs 100 of the 1000 coins and shows in
        // the room.
        LivePushDataCache.getInstance().giftEntity = (LiveRoomGiftJsonEntity) GsonHelper.getInstance()
                .fromJson(app.post("/gift/list", null, ""), LiveRoomGiftJsonEntity.class);
        room.startActivity(new Intent(room, LivePushGiftDialogActivity.class));
        LivePushGiftDialogActivity picker = app.startedFrom(room, LivePushGiftDialogActivity.class);
        View page = picker.getWindow().getDecorView();
        GridView gifts = PushRoomSupport.find(page, GridView.class);
        gifts.performItemClick(null, 0, 0);
        PushRoomSupport.tap(page.findViewById(R.id.liveRoom_gift_giftNumber_et));
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.choose_number_gv)).performItemClick(null, 2, 2);
        assertEquals("10", PushRoomSupport.text(page, R.id.liveRoom_gift_giftNumber_et));
        page.findViewById(R.id.liveRoom_gift_giftSend_tv).performClick();
        app.awaitToast("赠送成功");
        assertTrue(picker.isFinishing());
        app.awaitChatLine(room, "玫瑰");
        assertEquals("路人甲", PushRoomSupport.text(room, R.id.livePush_user_sendGift_name_one));
        assertTrue(app.post("/user/getLoginStatus", app.token(), "").contains("\"coin\":\"900\""));

        // The anchor ends the show: the room offers another live room, 大卫's, and no follow of
        // the anchor followed above.
        app.post("/room/startLive", app.session("anchor4").access_token, "is_app=1");
        app.post("/room/stopLive", anchorToken, "");
        app.await(() -> dialogView(room, "ViewerCloseDialogFragment") != null);
        View ended = dialogView(room, "ViewerCloseDialogFragment");
        app.await(() -> ended.findViewById(R.id.live_finished_follow_tv).getVisibility() == View.GONE);
        ended.findViewById(R.id.live_finished_watch_other_tv).performClick();
        app.await(() -> shadowOf(room).peekNextStartedActivity() != null);
        VideoLivePushUserActivity next = app.startedFrom(room, VideoLivePushUserActivity.class);
        app.await(() -> "大卫".equals(PushRoomSupport.text(next, R.id.livePush_user_name)));
    }
}
