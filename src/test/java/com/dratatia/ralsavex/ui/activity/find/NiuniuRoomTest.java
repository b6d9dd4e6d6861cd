/*
 * Drives the niuniu room through its real screens under Robolectric, from the home tab's game
 * centre into NiuNiuRoomActivity, against a test server whose dealNiuniuRound pushes a round over
 * the chat socket. Every test starts with enter, which logs in, opens the centre, waits for its
 * room list, taps the tile and then waits until the anchor's name and the chat socket are up,
 * because deals only reach a live room. Phases are read from the drawable on the time tip, so deal
 * and untilBets wait on that image and not on a timer. untilBets must run before any chip and seat
 * tap that expects its bet to be taken. Coin figures chain from step to step: the viewer starts
 * with 5000 niu-coins, of which a fifth, 1000, may be bet.
 */
package com.dratatia.ralsavex.ui.activity.find;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.HomeActivity;
import com.ralsavex.adapter.niuniu.NiuniuMatchScoreAdapter;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 25 to 30: the niuniu room from the game centre: its countdown, bets and their answers, the
 * dealt round, the banker seat, chat, tips, rankings and match history, and the coin exchange.
 */
@RunWith(RobolectricTestRunner.class)
public class NiuniuRoomTest extends FindTestBase {
    /** Banker 无牛 (A A A 2 4), then 牛一, 公牛, 炸弹 and 牛牛: every position beats the banker. */
    static final int[][] HANDS = {{1, 1, 1, 2, 4}, {10, 11, 12, 13, 1}, {11, 12, 13, 11, 12},
            {5, 5, 5, 5, 1}, {13, 5, 5, 3, 7}};

    /** The user (null for a guest) opens the game centre's niuniu tile and waits for the room. */
    private NiuNiuRoomActivity enter(String user) throws Exception {
        // A guest skips the login; the dealt-round test enters this way to show that a round is
        // seen without a session.
        if (user != null) {
            Ui.login(user);
        }
        HomeActivity home = ui.findTab();
        home.findViewById(R.id.fragment_game_center).performClick();
        final GameCenterActivity centre = ui.next(home, GameCenterActivity.class);
        // The niuniu tile is tapped only after the centre's room list holds at least one row,
        // which shows the centre has its server answer.
        ui.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) centre.findViewById(R.id.room_list_rv)).getAdapter().getItemCount() > 0;
            }
        });
        centre.findViewById(R.id.game_1_logo_iv).performClick();
        NiuNiuRoomActivity room = ui.next(centre, NiuNiuRoomActivity.class);
        // The anchor's name, 小鱼, shows once the room's data has come. awaitChat then holds until
        // the chat socket is open, since deals and chat lines only arrive through it.
        ui.awaitShown(room.findViewById(R.id.nn_singer_name_tv), "小鱼\n");
        ui.awaitChat();
        return room;
    }

    /**
     * Builds the wait condition for a phase. It is true when the time tip shows the given
     * drawable, for example nn_time_bet while bets are taken, so no wait depends on the
     * countdown's number.
     */
    private Callable<Boolean> phase(final View room, final int tip) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Ui.image(room, R.id.nn_time_tip_iv) == tip;
            }
        };
    }

    /**
     * Deals a round and waits in real time for the open phase it starts: the deal comes over the
     * chat socket, so the looper's time may run only once it is there.
     */
    private void deal(NiuNiuRoomActivity room, int[]... hands) throws Exception {
        // With no hands given, the varargs array is empty and the server deals its own shuffled
        // round; untilBets relies on this.
        server.dealNiuniuRound("10001", hands);
        ui.await(phase(room.getWindow().getDecorView(), R.drawable.nn_time_open));
    }

    /** A round is dealt and its open phase runs out: the room takes bets. */
    private void untilBets(NiuNiuRoomActivity room) throws Exception {
        deal(room);
        // The open phase counts 35 s (see the countdown test), so 40 s of looper time always
        // reaches nn_time_bet.
        ui.passUntil(phase(room.getWindow().getDecorView(), R.drawable.nn_time_bet), Duration.ofSeconds(40));
    }

    @Test
    public void aBetTakenFromTheGameCentresRoomIsPaidWhenTheRoundIsDealt() throws Exception {
        NiuNiuRoomActivity room = enter("viewer");
        View screen = room.getWindow().getDecorView();
        // These are the viewer's starting figures: 5000 niu-coins in all, of which 1000, a fifth,
        // may be bet in a round.
        ui.awaitShown(screen.findViewById(R.id.nn_room_niu_coin_tv), "总牛币：5000\n");
        assertEquals("路人甲", Ui.text(room, R.id.nn_room_username_tv));
        assertEquals("可下注：1000", Ui.text(room, R.id.nn_room_useable_coin_tv));
        assertEquals("暂无庄家", Ui.text(room, R.id.nn_banker_nickname_tv));
        // The room is live: its stream plays and the volume bar follows the music volume.
        assertEquals(View.VISIBLE, room.findViewById(R.id.nn_volume_area_rl).getVisibility());
        ((AudioManager) room.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // The broadcast is sent by hand so the room reads the new volume, and idle runs its
        // receiver before the bar is checked.
        room.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        ui.idle();
        assertEquals(3, ((SeekBar) room.findViewById(R.id.nn_volume_sb)).getProgress());

        untilBets(room);
        // The chip picks the amount and the seat tap places it. beauty_2 is the third position,
        // which HANDS deals 公牛.
        room.findViewById(R.id.nn_room_chip_1k_iv).performClick();
        View beauty = room.findViewById(R.id.nn_beauty_2_nb);
        beauty.performClick();
        // The bet leaves 5000 − 1000 = 4000, and both the seat's total and the user's own bet show
        // 1000.
        ui.awaitShown(screen.findViewById(R.id.nn_room_niu_coin_tv), "总牛币：4000\n");
        ui.awaitShown(beauty.findViewById(R.id.item_total_bet_tv), "1000\n");
        assertEquals("我的下注:1000", Ui.text(beauty, R.id.item_banker_coin_tv));

        // 公牛 pays four times the bet.
        server.dealNiuniuRound("10001", HANDS);
        // The profit dialog shows once the round is settled. Seat two pays 1000 × 4 = 4000 and
        // seat one shows 0 because nothing was bet there. The total becomes 4000 left + 1000
        // staked + 4000 won = 9000.
        ui.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Ui.dialog(room, "nn_profit_dialog") != null;
            }
        });
        View profit = Ui.dialog(room, "nn_profit_dialog").getDialog().getWindow().getDecorView();
        assertEquals("4000", Ui.text(profit, R.id.num2_profit_tv));
        assertEquals("0", Ui.text(profit, R.id.num1_profit_tv));
        assertEquals("4000", Ui.text(profit, R.id.total_profit_tv));
        assertEquals("总牛币：9000", Ui.text(room, R.id.nn_room_niu_coin_tv));
    }

    @Test
    public void theCountdownGoesFromIdleToOpenThenBetAndShowCardsInTurn() throws Exception {
        final NiuNiuRoomActivity room = enter("viewer");
        View screen = room.getWindow().getDecorView();
        // Before any round the room is idle: the tip image is empty, the count is 60, and a seat
        // tap is refused with a toast.
        assertEquals(R.drawable.nn_time_empty, Ui.image(screen, R.id.nn_time_tip_iv));
        assertEquals("60", Ui.text(room, R.id.nn_room_count_down_tv));
        room.findViewById(R.id.nn_beauty_1_nb).performClick();
        assertEquals("空闲时间无法下注", Ui.toast());

        // Each phase sets its own count: 35 for open, 20 for bets, then 40 for open while the
        // cards are awaited. Each passUntil allows one second more than the count it waits out.
        deal(room);
        assertEquals("35", Ui.text(room, R.id.nn_room_count_down_tv));
        ui.passUntil(phase(screen, R.drawable.nn_time_bet), Duration.ofSeconds(36));
        assertEquals("20", Ui.text(room, R.id.nn_room_count_down_tv));
        ui.passUntil(phase(screen, R.drawable.nn_time_open), Duration.ofSeconds(21));
        assertEquals("40", Ui.text(room, R.id.nn_room_count_down_tv));
        // No round came while the cards were awaited: betting starts again.
        ui.passUntil(phase(screen, R.drawable.nn_time_bet), Duration.ofSeconds(41));
        assertEquals("20", Ui.text(room, R.id.nn_room_count_down_tv));
    }

    @Test
    public void aDealtRoundShowsEachSeatsCardsAndHandType() throws Exception {
        NiuNiuRoomActivity room = enter(null);
        deal(room, HANDS);
        ui.pass(Duration.ofSeconds(11));
        // The seats go in the order banker, then beauty 1 to 4, which matches the positions in
        // HANDS.
        int[] seats = {R.id.nn_banker_nb, R.id.nn_beauty_1_nb, R.id.nn_beauty_2_nb, R.id.nn_beauty_3_nb, R.id.nn_beauty_4_nb};
        // Each card's content description gives its rank, with A for 1 and J, Q, K for 11 to 13.
        // So {10, 11, 12, 13, 1} reads as "10JQKA".
        String[] cards = {"AAA24", "10JQKA", "JQKJQ", "5555A", "K5537"};
        // These are indexes into matchScoreIcons for each seat's hand: 0 无牛, 1 牛一, 11 公牛, 12 炸弹,
        // 10 牛牛.
        int[] types = {0, 1, 11, 12, 10};
        int[] cardIds = {R.id.item_card_1_iv, R.id.item_card_2_iv, R.id.item_card_3_iv, R.id.item_card_4_iv, R.id.item_card_5_iv};
        for (int seat = 0; seat < 5; seat++) {
            View view = room.findViewById(seats[seat]);
            StringBuilder shown = new StringBuilder();
            for (int card : cardIds) {
                shown.append(view.findViewById(card).getContentDescription());
            }
            assertEquals(cards[seat], shown.toString());
            assertEquals(View.VISIBLE, view.findViewById(R.id.item_card_type_iv).getVisibility());
            assertEquals(NiuniuMatchScoreAdapter.matchScoreIcons[types[seat]], Ui.image(view, R.id.item_card_type_iv));
        }
    }

    /** Waits for the dialog shown under tag and answers its view. */
    private View awaitDialog(final NiuNiuRoomActivity room, final String tag) throws Exception {
        ui.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Ui.dialog(room, tag) != null;
            }
        });
        // The dialog is looked up again after the wait, because the poll keeps no result. Its
        // window's decor view holds the dialog's texts and buttons.
        return Ui.dialog(room, tag).getDialog().getWindow().getDecorView();
    }

    @Test
    public void eachRefusalOfABetOrTheBankerSeatShowsItsDialog() throws Exception {
        NiuNiuRoomActivity room = enter("viewer");
        untilBets(room);
        // More niu-coins than the user has (-2): the coins tip, whose confirm opens the exchange.
        room.findViewById(R.id.nn_room_chip_10k_iv).performClick();
        room.findViewById(R.id.nn_beauty_1_nb).performClick();
        View tip = awaitDialog(room, "nn_recharge_dialog");
        assertEquals("果币不足！是否要兑换？", Ui.text(tip, R.id.rule_tv));
        tip.findViewById(R.id.confirm_btn_iv).performClick();
        // Closing the exchange without trading keeps the 5000 for the next step.
        awaitDialog(room, "nn_exchange_dialog").findViewById(R.id.exchange_close_iv).performClick();

        // More than a fifth of the niu-coins in one round (8): the same tip.
        room.findViewById(R.id.nn_room_chip_1k_iv).performClick();
        room.findViewById(R.id.nn_beauty_1_nb).performClick();
        // The 1000 bet is taken (5000 → 4000) and uses the whole fifth, so a further 100 would
        // make 1100, more than 1000.
        ui.awaitShown(room.findViewById(R.id.nn_room_niu_coin_tv), "总牛币：4000\n");
        room.findViewById(R.id.nn_room_chip_100_iv).performClick();
        room.findViewById(R.id.nn_beauty_1_nb).performClick();
        awaitDialog(room, "nn_recharge_dialog").findViewById(R.id.cancel_btn_iv).performClick();

        // The banker seat needs 10000 niu-coins ("5"): the same tip.
        room.findViewById(R.id.nn_apply_banker_iv).performClick();
        awaitDialog(room, "nn_grab_banker_dialog").findViewById(R.id.confirm_btn_iv).performClick();
        // Confirming the grab with only 4000 niu-coins ends at the same recharge tip, and the
        // banker does not change.
        awaitDialog(room, "nn_recharge_dialog").findViewById(R.id.cancel_btn_iv).performClick();

        // A session the server no longer knows (-1): the login prompt.
        base.fragment.base.fragment.util.PrefsUtils.put(room, "access_token", "expired");
        room.findViewById(R.id.nn_beauty_1_nb).performClick();
        awaitDialog(room, "nn_login_dialog");
    }

    @Test
    public void theBankerSeatIsTakenAndLeftAndItsHolderCannotBet() throws Exception {
        // anchor2 holds 20000 niu-coins, more than the 10000 the seat needs.
        NiuNiuRoomActivity room = enter("anchor2");
        room.findViewById(R.id.nn_apply_banker_iv).performClick();
        View grab = awaitDialog(room, "nn_grab_banker_dialog");
        assertEquals("申请上庄后将进入上庄列表排队", Ui.text(grab, R.id.rule_tv));
        grab.findViewById(R.id.confirm_btn_iv).performClick();
        ui.awaitShown(room.findViewById(R.id.nn_banker_nickname_tv), "阿杰\n");
        awaitToast("申请上庄成功");
        assertEquals("余额:20000", Ui.text(room, R.id.nn_banker_balance_tv));
        // As banker, the seat's total that may be bet is a fifth of the balance: 20000 / 5 = 4000.
        // The apply button turns into the leave button.
        assertEquals("总可下注:4000", Ui.text(room.findViewById(R.id.nn_banker_nb), R.id.item_banker_coin_tv));
        assertEquals(R.drawable.nn_down_banker_btn, Ui.image(room.getWindow().getDecorView(), R.id.nn_apply_banker_iv));

        untilBets(room);
        // Any seat tap made by the banker during bets is refused.
        room.findViewById(R.id.nn_beauty_3_nb).performClick();
        awaitToast("您当前是庄家，无法下注");

        room.findViewById(R.id.nn_apply_banker_iv).performClick();
        View down = awaitDialog(room, "nn_down_banker_dialog");
        assertEquals("申请下庄后将不再坐庄", Ui.text(down, R.id.rule_tv));
        down.findViewById(R.id.confirm_btn_iv).performClick();
        ui.awaitShown(room.findViewById(R.id.nn_banker_nickname_tv), "暂无庄家\n");
        awaitToast("下庄成功");

        // The same dialog, shown again, sends again.
        room.findViewById(R.id.nn_apply_banker_iv).performClick();
        awaitDialog(room, "nn_grab_banker_dialog").findViewById(R.id.confirm_btn_iv).performClick();
        ui.awaitShown(room.findViewById(R.id.nn_banker_nickname_tv), "阿杰\n");
    }

    private void awaitToast(final String text) throws Exception {
        // Polls the latest toast only. An older toast with other text keeps the wait going until
        // the 10 s limit.
        ui.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(Ui.toast());
            }
        });
    }

    @Test
    public void theChatShowsTheRoomsMessagesGiftsAndViewers() throws Exception {
        NiuNiuRoomActivity room = enter("viewer");
        // Another user comes in and tips the anchor.
        String other = Ui.token("anchor2");
        Ui.post("/niuniu/index", "rid=10001", other);
        Ui.post("/niuniu/sendgift", "rid=10001&gid=2&num=5", other);
        ui.awaitShown(room.findViewById(R.id.nn_send_gift_tip_tv), "阿杰 打赏给 小鱼 5 个\n");

        room.findViewById(R.id.nn_chat_iv).performClick();
        View chat = awaitDialog(room, "nn_chat_dialog");
        ((EditText) chat.findViewById(R.id.edit_msg_et)).setText("大家好");
        chat.findViewById(R.id.send_msg_btn).performClick();
        // The record lists the gift line first and then the user's own message, in the order they
        // came.
        ui.awaitShown(chat.findViewById(R.id.chat_record_rv), "阿杰  送给  小鱼  5个玫瑰\n路人甲  说:  大家好\n");
        ((RadioButton) chat.findViewById(R.id.chat_type_gift_rg)).performClick();
        // The gift tab lists only gifts, with count and giver. The player tab lists both people
        // now in the room.
        ui.awaitShown(chat.findViewById(R.id.chat_gift_rv), "X5\n阿杰\n");
        ((RadioButton) chat.findViewById(R.id.chat_type_player_rg)).performClick();
        ui.awaitShown(chat.findViewById(R.id.chat_viewer_rv), "路人甲\n阿杰\n");
    }

    @Test
    public void aTipForTheAnchorIsPaidFromTheCoinsAndShownToTheRoom() throws Exception {
        NiuNiuRoomActivity room = enter("viewer");
        room.findViewById(R.id.nn_room_reward_iv).performClick();
        View reward = awaitDialog(room, "nn_reward_dialog");
        // Tips are paid in 果币, not niu-coins; the viewer has 1000.
        assertEquals("果币:1000", Ui.text(reward, R.id.reward_coin_tv));
        final RecyclerView gifts = (RecyclerView) reward.findViewById(R.id.reward_list_rl);
        // The gift list loads apart from the dialog, so the test waits for its three rows, priced
        // 10, 1000 and 5000.
        ui.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gifts.getAdapter().getItemCount() == 3;
            }
        });
        assertEquals("10果币\n", Ui.shown(ui.row(gifts, 0)));
        assertEquals("1000果币\n", Ui.shown(ui.row(gifts, 1)));
        assertEquals("5000果币\n", Ui.shown(ui.row(gifts, 2)));

        // The first gift is picked, one of it.
        ui.row(gifts, 0);
        reward.findViewById(R.id.reward_send_iv).performClick();
        awaitToast("打赏成功");
        // The 10 gift is sent: 1000 − 10 = 990, and the room's tip line shows a count of one.
        assertEquals("果币:990", Ui.text(reward, R.id.reward_coin_tv));
        ui.awaitShown(room.findViewById(R.id.nn_send_gift_tip_tv), "路人甲 打赏给 小鱼 1 个\n");

        // The 1000 gift costs more than the 990 left, so the send is refused and the balance stays
        // as it was.
        ui.row(gifts, 1).findViewById(R.id.item_gift_root_rl).performClick();
        reward.findViewById(R.id.reward_send_iv).performClick();
        awaitToast("果币不足");
        assertEquals("果币:990", Ui.text(reward, R.id.reward_coin_tv));
    }

    @Test
    public void theRankingsShowLuckAndGiftsAndTheHistoryTheRoundsDealt() throws Exception {
        NiuNiuRoomActivity room = enter("viewer");
        untilBets(room);
        room.findViewById(R.id.nn_room_chip_1k_iv).performClick();
        // The bet goes on beauty 3, the fourth position, which HANDS deals 炸弹.
        room.findViewById(R.id.nn_beauty_3_nb).performClick();
        ui.awaitShown(room.findViewById(R.id.nn_room_niu_coin_tv), "总牛币：4000\n");
        String other = Ui.token("anchor2");
        Ui.post("/niuniu/index", "rid=10001", other);
        Ui.post("/niuniu/sendgift", "rid=10001&gid=3&num=1", other);
        // 炸弹 pays five times the bet.
        server.dealNiuniuRound("10001", HANDS);
        // The total is 4000 left + 1000 staked + 1000 × 5 won = 10000. The 5000 won is what the
        // luck ranking shows.
        ui.awaitShown(room.findViewById(R.id.nn_room_niu_coin_tv), "总牛币：10000\n");

        room.findViewById(R.id.nn_rank_list_iv).performClick();
        View ranks = awaitDialog(room, "nn_rank_list_dialog");
        ui.awaitShown(ranks.findViewById(R.id.rank_list_luck_rv), "路人甲\n5000\n");
        ((RadioButton) ranks.findViewById(R.id.rank_type_gift_rb)).performClick();
        // The gift ranking counts anchor2's single gift at 1000.
        ui.awaitShown(ranks.findViewById(R.id.rank_list_reward_rv), "阿杰\n1000\n");

        room.findViewById(R.id.nn_match_score_iv).performClick();
        final RecyclerView rounds = (RecyclerView) awaitDialog(room, "nn_match_score_dialog").findViewById(R.id.match_score_rv);
        // The top row is checked for 公牛 on seat 2. The wait ends only once the round just dealt is
        // on top, not the earlier shuffled one.
        ui.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rounds.getChildCount() > 0
                        && Ui.image(rounds.getChildAt(0), R.id.nn_match_score_px2) == NiuniuMatchScoreAdapter.matchScoreIcons[11];
            }
        });
        int[] hands = {0, 1, 11, 12, 10};
        for (int seat = 0; seat < 5; seat++) {
            // Each seat's image id is taken as nn_match_score_px plus the seat index, so the five
            // ids are read as consecutive.
            assertEquals(NiuniuMatchScoreAdapter.matchScoreIcons[hands[seat]], Ui.image(rounds.getChildAt(0), R.id.nn_match_score_px + seat));
        }

        // Closed, another round dealt and shown, reopened: each round once, newest first (the
        // shuffled round that opened the bets third), then the data file's rounds, whose hand c
        // of round r is 牛((r + c) % 9 + 1).
        Ui.dialog(room, "nn_match_score_dialog").dismiss();
        // This deals HANDS in reverse, so row 0 then shows hands[4 − seat], with 牛牛 first.
        server.dealNiuniuRound("10001", HANDS[4], HANDS[3], HANDS[2], HANDS[1], HANDS[0]);
        ui.pass(Duration.ofSeconds(11));
        room.findViewById(R.id.nn_match_score_iv).performClick();
        RecyclerView again = (RecyclerView) awaitDialog(room, "nn_match_score_dialog").findViewById(R.id.match_score_rv);
        // Waiting for 牛牛 (index 10) on seat 0 of the top row makes sure the reversed round is
        // listed.
        ui.await(() -> again.getChildCount() > 0
                && Ui.image(again.getChildAt(0), R.id.nn_match_score_px) == NiuniuMatchScoreAdapter.matchScoreIcons[10]);
        for (int row = 0; row < 7; row++) {
            // Row 2 is the shuffled round from untilBets. Its hands are not known, so the loop
            // condition skips it.
            for (int seat = 0; seat < 5 && row != 2; seat++) {
                // From row 3 on, r = row − 3. Row 3 seat 0 gives (0 + 0) % 9 + 1 = 1, which is 牛一,
                // and row 6 seat 4 gives (3 + 4) % 9 + 1 = 8.
                int hand = row == 0 ? hands[4 - seat] : row == 1 ? hands[seat] : (row - 3 + seat) % 9 + 1;
                assertEquals(NiuniuMatchScoreAdapter.matchScoreIcons[hand], Ui.image(ui.row(again, row), R.id.nn_match_score_px + seat));
            }
        }
    }

    @Test
    public void coinsExchangedForNiuCoinsShowInTheRoom() throws Exception {
        NiuNiuRoomActivity room = enter("viewer");
        room.findViewById(R.id.nn_room_exchange_iv).performClick();
        View exchange = awaitDialog(room, "nn_exchange_dialog");
        // The viewer starts with 1000 果币 and 5000 niu-coins.
        assertEquals("果币:1000  牛币:5000", Ui.text(exchange, R.id.exchange_balance_tv));
        EditText amount = (EditText) exchange.findViewById(R.id.exchange_coin_et);
        amount.setText("2000");
        exchange.findViewById(R.id.exchange_confirm_btn).performClick();
        // 2000 is more than the 1000 果币 held, so the exchange is refused.
        awaitToast("果币不足");

        amount.setText("500");
        exchange.findViewById(R.id.exchange_confirm_btn).performClick();
        awaitToast("兑换成功");
        // 500 果币 become 500 niu-coins, so 5000 + 500 = 5500, and the fifth that may be bet follows
        // to 1100. A successful exchange also dismisses the dialog.
        assertEquals("总牛币：5500", Ui.text(room, R.id.nn_room_niu_coin_tv));
        assertEquals("可下注：1100", Ui.text(room, R.id.nn_room_useable_coin_tv));
        assertEquals(null, Ui.dialog(room, "nn_exchange_dialog"));
    }
}
