/*
 * Robolectric tests of a viewer's room screen: after entering the anchor's room they check the
 * marquee headline, nick name, counts and follow label, then full screen from the menu, the free
 * flower, follow toggling, the report screen and sharing to QQ. The tests use helpers from
 * LiveRoomTestBase to log in, enter a room, wait on conditions and pick up started activities.
 * Most tests log in as "viewer" first; the share test enters the room without logging in.
 */
package com.dratatia.ralsavex.ui.activity.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratatia.ralsavex.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 4, 8, 9, 18 and 19: watching a room and what its title bar and flower button do.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomWatchTest extends LiveRoomTestBase {

    @Test
    public void aRoomTappedOnTheLiveTabPlaysAndShowsItsHeadlineAndFlowers() throws Exception {
        loginAs("viewer");
        final LiveRoomActivity room = enterRoom("小鱼");
        final LinearLayout marquee = (LinearLayout) room.findViewById(R.id.liveRoom_marquee_ll);
        // The headline arrives after entry, so reading child 0 before this wait succeeds would
        // find no view; the wait also requires exactly one marquee item, not at least one.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return marquee.getChildCount() == 1;
            }
        });
        String headline = ((TextView) marquee.getChildAt(0)).getText().toString();
        // The headline is passed as the failure message so a mismatch prints the actual text; only
        // three fragments are checked, so their order and the text around them are not pinned.
        assertEquals(headline, true, headline.contains("阿杰") && headline.contains("送给") && headline.contains("跑车"));
        assertEquals("小鱼", ((TextView) room.findViewById(R.id.liveRoom_nick_name)).getText().toString());
        assertEquals("36", ((TextView) room.findViewById(R.id.liveRoom_guobi_number)).getText().toString());
        // The follow label holds two lines, the follow state and then the follower count, here 1.
        assertEquals("已关注\n1", ((TextView) room.findViewById(R.id.liveRoom_follow)).getText().toString());
        // A null background on the surface and a hidden loading image are what this test takes as
        // the stream having started playing.
        assertNull(room.findViewById(R.id.liveRoom_surfaceview).getBackground());
        assertEquals(View.INVISIBLE, room.findViewById(R.id.liveRoom_loading_iv).getVisibility());
    }

    @Test
    public void fullScreenFromTheMenuTurnsTheSameRoomToLandscape() throws Exception {
        loginAs("viewer");
        LiveRoomActivity room = enterRoom("小鱼");
        room.findViewById(R.id.liveRoom_menu).performClick();
        // The menu opens a popup window, not a dialog, so its content is found through the
        // application shadow's latest popup.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.liveRoom_menu_fullScreen_rl).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.getRequestedOrientation());
        // assertSame requires that turning the device to land keeps the same activity instance
        // rather than creating a new room screen.
        assertSame(room, turn(room, "land"));
        assertEquals(View.GONE, room.findViewById(R.id.liveRoom_title).getVisibility());
    }

    @Test
    public void theFreeFlowerGoesToTheAnchorAndTheCountLeftGoesDown() throws Exception {
        loginAs("viewer");
        LiveRoomActivity room = enterRoom("小鱼");
        View chat = room.liveRoomChatRoomFragment.getView();
        chat.findViewById(R.id.liveRoom_guobi_number_rl).performClick();
        // The flower count lives in the chat fragment's view, not the activity's, so it is looked
        // up there.
        await(textIs((TextView) chat.findViewById(R.id.liveRoom_guobi_number_tv), "4"));
        // The expected row keeps its exact gaps, two spaces and then six, so any change to the
        // gift row's spacing breaks this match.
        await(shows((ListView) room.findViewById(R.id.liveRoom_listView), "路人甲  送给      小鱼  1个果果"));
    }

    @Test
    public void theFollowButtonUnfollowsAndFollowsTheAnchorAgain() throws Exception {
        loginAs("viewer");
        LiveRoomActivity room = enterRoom("小鱼");
        TextView follow = (TextView) room.findViewById(R.id.liveRoom_follow);
        await(textIs(follow, "已关注\n1"));
        follow.performClick();
        // Unfollowing changes both lines of the label: the state text, and the count from 1 to 0;
        // a second tap restores both.
        await(textIs(follow, "关注\n0"));
        follow.performClick();
        await(textIs(follow, "已关注\n1"));
    }

    @Test
    public void aReportFromTheMenuNeedsTwoCharactersAndIsThenSent() throws Exception {
        loginAs("viewer");
        LiveRoomActivity room = enterRoom("小鱼");
        room.findViewById(R.id.liveRoom_menu).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.liveRoom_menu_bug_rl).performClick();
        // The menu entry starts ReportActivity, which startNext hands back as a live activity so
        // its views can be used.
        ReportActivity report = startNext(room, ReportActivity.class);
        assertEquals("举报房间：10001", ((TextView) report.findViewById(R.id.report_room_tv)).getText().toString());
        View submit = report.findViewById(R.id.title_right_text);
        EditText explain = (EditText) report.findViewById(R.id.report_et);
        submit.performClick();
        awaitToast("举报内容不能为空!");
        // Three characters long with its spaces, yet rejected with the incomplete-content toast,
        // so the spaces do not count toward the two-character minimum.
        explain.setText(" 差 ");
        submit.performClick();
        awaitToast("请输入完整的举报内容！");
        explain.setText("主播言行不当");
        // The counter shows the six characters typed out of a limit of 140.
        assertEquals("6/140", ((TextView) report.findViewById(R.id.report_count_tv)).getText().toString());
        submit.performClick();
        awaitToast("举报成功，我们会尽快处理");
        // A successful report clears the text field.
        assertEquals("", explain.getText().toString());
    }

    @Test
    public void sharingToQqSendsTheRoomsLink() throws Exception {
        // Clears the share recorded by an earlier test, so lastShare below can only be the share
        // this test made.
        ShareAction.reset();
        LiveRoomActivity room = enterRoom("小鱼");
        room.findViewById(R.id.liveRoom_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.liveRoom_share_qq_rl).performClick();
        // Choosing a platform closes the share sheet as well as sending.
        assertFalse(sheet.isShowing());
        assertEquals(SHARE_MEDIA.QQ, ShareAction.lastShare().getPlatform());
        // The expected share text ends with a space, which the match requires.
        assertEquals("小鱼正在直播，快来看吧 ", ShareAction.lastShare().getText());
        // The link ends with the room number 10001 shown on the report screen.
        assertEquals("http://api.liveroom.example/room/10001", ShareAction.lastShare().getTargetUrl());
    }
}
