/*
 * Opens each feature behind the room's more tab and the chat tab's song button, and checks what
 * the server's data makes them show and what a purchase or post changes. Dialogs of the more tab
 * live in that fragment's child fragment manager under fixed tags, so dialog taps a button and
 * shown waits by tag until the fragment has a view. The other features start their own activity,
 * taken with startNext. Every test logs in first, as viewer or tuhao, enters 小鱼's room and polls
 * with await for anything loaded from the server.
 */
package com.dratatia.ralsavex.ui.activity.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.member.GuardActivity;
import com.dratatia.ralsavex.ui.fragment.liveroom.LiveRoomChatRoomFragment;
import com.dratatia.ralsavex.ui.fragment.liveroom.LiveRoomMoreFragment;

import java.time.LocalDate;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 11-17: what the room's "more" tab and the chat tab's song button open.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomMoreTest extends LiveRoomTestBase {

    /** Taps a button of the more tab and gives the view of the dialog it shows under this tag. */
    private View dialog(LiveRoomActivity room, int button, final String tag) throws Exception {
        // Tab 2 is the more tab; selecting it also idles the looper so its fragment exists.
        final LiveRoomMoreFragment more = tab(room, 2, LiveRoomMoreFragment.class);
        more.getView().findViewById(button).performClick();
        return shown(more, tag);
    }

    private View shown(final LiveRoomMoreFragment more, final String tag) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A dialog fragment can be found by tag before its view is built, so both are
                // checked.
                Fragment dialog = more.getChildFragmentManager().findFragmentByTag(tag);
                return dialog != null && dialog.getView() != null;
            }
        });
        return more.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void theArchiveShowsTheAnchorAndItsWhisperTurnsPrivateChatToThem() throws Exception {
        loginAs("viewer");
        LiveRoomActivity room = enterRoom("小鱼");
        View archive = dialog(room, R.id.more_archives_tv, "ArchiveDialogFragment");
        // These fields come from the anchor's data on the server: one fan, 36 in
        // archive_guoguo_num_tv, live now, and the notice text.
        assertEquals("小鱼", text(archive, R.id.archive_username_tv));
        assertEquals("1", text(archive, R.id.archive_fans_num_tv));
        assertEquals("36", text(archive, R.id.archive_guoguo_num_tv));
        assertEquals("直播中", text(archive, R.id.archive_live_time_tv));
        assertEquals("公告：每晚八点开播", text(archive, R.id.archive_notice_tv));

        // The whisper icon turns the chat tab to private chat with the anchor: the tab names 小鱼 as
        // the recipient and tags the message checkbox TRUE.
        archive.findViewById(R.id.archive_whisper_iv).performClick();
        idle();
        View chat = tab(room, 0, LiveRoomChatRoomFragment.class).getView();
        assertEquals("小鱼", text(chat, R.id.liveroom_chat_who_tv));
        assertEquals(Boolean.TRUE, chat.findViewById(R.id.liveRoom_msg_cbx).getTag());
    }

    @Test
    public void aSilverGuardForThreeMonthsJoinsTheRoomsGuardsAndTheBuyersList() throws Exception {
        // tuhao is the buyer; the purchase below succeeds, so that account's coins cover the
        // 38400.
        loginAs("tuhao");
        LiveRoomActivity room = enterRoom("小鱼");
        final View guards = dialog(room, R.id.more_guard_tv, "GuardDialogFragment");
        // The guard count loads after the dialog shows; one guard is on record before the
        // purchase.
        await(textIs((TextView) guards.findViewById(R.id.guard_num_tv), "守护人数：1"));
        // Confirm opens the buying dialog in the same child fragment manager.
        guards.findViewById(R.id.guard_confirm_btn).performClick();
        LiveRoomMoreFragment more = tab(room, 2, LiveRoomMoreFragment.class);
        View buy = shown(more, "BuyGuardDialogFragment");
        await(textIs((TextView) buy.findViewById(R.id.discount_tv), "开通守护，享受专属标识"));
        // 30000 is the cost of the choice the dialog opens with.
        assertEquals("共需果币：30000", text(buy, R.id.cost_tv));
        buy.findViewById(R.id.buy_silver_rb1).performClick();
        buy.findViewById(R.id.month_rb2).performClick();
        // Silver with the second month option costs 38400; the expiry check below shows that
        // option is three months.
        assertEquals("共需果币：38400", text(buy, R.id.cost_tv));
        buy.findViewById(R.id.guard_open_tv).performClick();
        awaitToast("守护开通成功");

        ((DialogFragment) more.getChildFragmentManager().findFragmentByTag("BuyGuardDialogFragment")).dismiss();
        ((DialogFragment) more.getChildFragmentManager().findFragmentByTag("GuardDialogFragment")).dismiss();
        // Both dialogs are dismissed and the looper idled so they are gone before the guard dialog
        // is opened again and looked up by the same tag.
        idle();
        View again = dialog(room, R.id.more_guard_tv, "GuardDialogFragment");
        // The new guard raises the room's count from 1 to 2.
        await(textIs((TextView) again.findViewById(R.id.guard_num_tv), "守护人数：2"));

        GuardActivity mine = start(GuardActivity.class, new Intent(app, GuardActivity.class));
        final ListView guarded = (ListView) mine.findViewById(R.id.guard_data_lv);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return guarded.getAdapter() != null && guarded.getAdapter().getCount() == 1;
            }
        });
        // The buyer's own guard list holds the one purchase, expiring three months from today by
        // the device clock.
        assertEquals("过期时间: " + LocalDate.now().plusMonths(3), rowText(guarded, 0, R.id.tip_tv));
    }

    @Test
    public void theContributionRankingListsWhoGaveWhatAndTheWeekStars() throws Exception {
        loginAs("viewer");
        LiveRoomActivity room = enterRoom("小鱼");
        View ranking = dialog(room, R.id.more_contribution_tv, "ContributionDialogFragment");
        final TabLayout tabs = (TabLayout) ranking.findViewById(R.id.tab_layout);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tabs appear after the ranking loads; four are expected, the last being the
                // week stars.
                return tabs.getTabCount() == 4;
            }
        });
        assertEquals("周星", tabs.getTabAt(3).getText().toString());
        ViewPager pages = (ViewPager) ranking.findViewById(R.id.contribution_view_pager);
        for (int period = 0; period < 3; period++) {
            tabs.getTabAt(period).select();
            idle();
            // Each page's fragment is fetched from the pager's adapter at its position to reach
            // its list.
            ListView list = (ListView) ((Fragment) pages.getAdapter().instantiateItem(pages, period)).getView().findViewById(R.id.data_lv);
            // The data file's one gift was sent a year ago: it counts for all time only.
            assertEquals(period == 2 ? 1 : 0, list.getAdapter().getCount());
        }
        ListView allTime = (ListView) ((Fragment) pages.getAdapter().instantiateItem(pages, 2)).getView().findViewById(R.id.data_lv);
        assertEquals("阿杰", rowText(allTime, 0, R.id.item_username_tv));
        // The all-time row credits 阿杰 with 1000 coins.
        assertEquals("1000", rowText(allTime, 0, R.id.item_guobi_tv));

        tabs.getTabAt(3).select();
        idle();
        ListView weekStars = (ListView) ((Fragment) pages.getAdapter().instantiateItem(pages, 3)).getView().findViewById(R.id.data_lv);
        // Row 1 of the week stars, not row 0, is the one checked: 跑车 ranked first.
        assertEquals("跑车", rowText(weekStars, 1, R.id.item_star_tv));
        assertEquals("第1名", rowText(weekStars, 1, R.id.item_ranking_tv));
    }

    @Test
    public void theGiftRecordsListTheRoomsGifts() throws Exception {
        loginAs("viewer");
        LiveRoomActivity room = enterRoom("小鱼");
        View records = dialog(room, R.id.more_gift_dynamic_tv, "GiftDynamicDialog");
        final ListView list = (ListView) records.findViewById(R.id.gift_data_lv);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server holds one record for this room, one gift from 阿杰.
                return list.getAdapter().getCount() == 1;
            }
        });
        assertEquals("阿杰", rowText(list, 0, R.id.item_username_tv));
        assertEquals("1个", rowText(list, 0, R.id.item_num_tv));
    }

    @Test
    public void aSiteBroadcastShowsItsPriceAndIsPublished() throws Exception {
        loginAs("viewer");
        LiveRoomActivity room = enterRoom("小鱼");
        tab(room, 2, LiveRoomMoreFragment.class).getView().findViewById(R.id.more_broadcast_tv).performClick();
        BroadcastActivity broadcast = startNext(room, BroadcastActivity.class);
        TextView tip = (TextView) broadcast.findViewById(R.id.broadcast_tip_tv);
        // The price tip loads from the server: 500 coins per broadcast.
        await(shows(tip, "发布一次需要500果币"));
        EditText word = (EditText) broadcast.findViewById(R.id.broadcast_et);
        word.setText("今晚八点不见不散");
        // The counter shows typed characters against the limit: the text's 8 characters of 50.
        assertEquals("8/50", text(broadcast.getWindow().getDecorView(), R.id.broadcast_count_tv));
        broadcast.findViewById(R.id.broadcast_confirm_btn).performClick();
        awaitToast("发布成功");
        // A published broadcast empties the input.
        assertEquals("", word.getText().toString());
    }

    @Test
    public void aFlyScreenMessageIsPublishedAndCrossesTheRoom() throws Exception {
        loginAs("viewer");
        LiveRoomActivity room = enterRoom("小鱼");
        tab(room, 2, LiveRoomMoreFragment.class).getView().findViewById(R.id.more_fly_msg_tv).performClick();
        FlyWordActivity fly = startNext(room, FlyWordActivity.class);
        // A fly-screen message costs 100 coins, as its tip states.
        await(shows((TextView) fly.findViewById(R.id.fly_word_tip_tv), "发布一次需要100果币"));
        ((EditText) fly.findViewById(R.id.fly_word_et)).setText("小鱼最棒");
        fly.findViewById(R.id.fly_word_confirm_btn).performClick();
        awaitToast("发布成功");
        // The room's chat list announces it with the sender's nickname, 路人甲 for viewer, and the
        // text.
        await(shows((ListView) room.findViewById(R.id.liveRoom_listView), "路人甲  发送一个飞屏  小鱼最棒"));
    }

    @Test
    public void aSongIsOrderedFromTheListAndItsPriceRaised() throws Exception {
        loginAs("viewer");
        LiveRoomActivity room = enterRoom("小鱼");
        room.findViewById(R.id.btn_msg_music).performClick();
        LiveRoomSongActivity songs = startNext(room, LiveRoomSongActivity.class);
        final ListView list = (ListView) songs.findViewById(R.id.song_list_lv);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server offers two songs.
                return list.getAdapter().getCount() == 2;
            }
        });
        assertEquals("月亮代表我的心 - 邓丽君", rowText(list, 0, R.id.item_song_tv));
        // The tip states the anchor's default price of 200 coins a song.
        assertTrue(text(songs.getWindow().getDecorView(), R.id.song_tip_tv).contains("每次点歌艺人默认200果币"));
        // Row 0 is built afresh from the adapter and its order button tapped.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_song_order_btn).performClick();
        awaitToast("点歌成功");

        // The ordered tab must show the one order at the default 200.
        songs.findViewById(R.id.song_ordered_rb).performClick();
        final ListView orders = (ListView) songs.findViewById(R.id.song_ordered_lv);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return orders.getAdapter().getCount() == 1;
            }
        });
        assertEquals("月亮代表我的心 - 邓丽君", rowText(orders, 0, R.id.item_song_name_tv));
        assertEquals("200", rowText(orders, 0, R.id.item_price_tv));
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.item_raise_btn).performClick();
        // The raise button opens a MaterialDialog with an input field, taken as the latest dialog.
        MaterialDialog raise = (MaterialDialog) ShadowDialog.getLatestDialog();
        raise.getInputEditText().setText("100");
        raise.getActionButton(DialogAction.POSITIVE).performClick();
        awaitToast("加价成功");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The price is awaited, not asserted at once: 200 plus the raise of 100 gives 300
                // once the list reloads.
                return "300".equals(rowText(orders, 0, R.id.item_price_tv));
            }
        });
    }
}
