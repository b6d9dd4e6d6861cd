package com.dratatia.ralsavex.ui.activity.find;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.HomeActivity;
import com.ralsavex.adapter.niuniu.NiuniuMatchScoreAdapter;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerStandIn;

/**
 * Jobs 25 to 30: the niuniu room from the game centre: its countdown, bets and their answers, the
 * dealt round, the banker seat, chat, tips, rankings and match history, and the coin exchange.
 */
@RunWith(RobolectricTestRunner.class)
public class NiuniuRoomTest {
    /** Banker 无牛 (A A A 2 4), then 牛一, 公牛, 炸弹 and 牛牛: every position beats the banker. */
    private static final int[][] HANDS = {{1, 1, 1, 2, 4}, {10, 11, 12, 13, 1}, {11, 12, 13, 11, 12},
            {5, 5, 5, 5, 1}, {13, 5, 5, 3, 7}};

    private ServerStandIn server;
    private Ui ui;

    @Before
    public void start() throws Exception {
        server = ServerStandIn.startForTests();
        ui = new Ui();
    }

    @After
    public void stop() throws Exception {
        try {
            ui.stop();
        } finally {
            server.stop();
        }
    }

    /** The user (null for a guest) opens the game centre's niuniu tile and waits for the room. */
    private NiuNiuRoomActivity enter(String user) throws Exception {
        if (user != null) {
            Ui.login(user);
        }
        HomeActivity home = ui.findTab();
        home.findViewById(R.id.fragment_game_center).performClick();
        final GameCenterActivity centre = ui.next(home, GameCenterActivity.class);
        ui.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return centre.findViewById(R.id.game_1_logo_iv).performClick();
            }
        });
        NiuNiuRoomActivity room = ui.next(centre, NiuNiuRoomActivity.class);
        ui.awaitShown(room.findViewById(R.id.nn_singer_name_tv), "小鱼\n");
        ui.awaitChat();
        return room;
    }

    private Callable<Boolean> phase(final View room, final int tip) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Ui.image(room, R.id.nn_time_tip_iv) == tip;
            }
        };
    }

    /** A round is dealt and its open phase runs out: the room takes bets. */
    private void untilBets(NiuNiuRoomActivity room) throws Exception {
        server.dealNiuniuRound("10001");
        ui.passUntil(phase(room.getWindow().getDecorView(), R.drawable.nn_time_bet), Duration.ofSeconds(40));
    }

    @Test
    public void aBetTakenFromTheGameCentresRoomIsPaidWhenTheRoundIsDealt() throws Exception {
        NiuNiuRoomActivity room = enter("viewer");
        View screen = room.getWindow().getDecorView();
        ui.awaitShown(screen.findViewById(R.id.nn_room_niu_coin_tv), "总牛币：5000\n");
        assertEquals("路人甲", Ui.text(room, R.id.nn_room_username_tv));
        assertEquals("可下注：1000", Ui.text(room, R.id.nn_room_useable_coin_tv));
        assertEquals("暂无庄家", Ui.text(room, R.id.nn_banker_nickname_tv));

        untilBets(room);
        room.findViewById(R.id.nn_room_chip_1k_iv).performClick();
        View beauty = room.findViewById(R.id.nn_beauty_2_nb);
        beauty.performClick();
        ui.awaitShown(screen.findViewById(R.id.nn_room_niu_coin_tv), "总牛币：4000\n");
        ui.awaitShown(beauty.findViewById(R.id.item_total_bet_tv), "1000\n");
        assertEquals("我的下注:1000", Ui.text(beauty, R.id.item_banker_coin_tv));

        // 公牛 pays four times the bet.
        server.dealNiuniuRound("10001", HANDS);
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
        assertEquals(R.drawable.nn_time_empty, Ui.image(screen, R.id.nn_time_tip_iv));
        assertEquals("60", Ui.text(room, R.id.nn_room_count_down_tv));
        room.findViewById(R.id.nn_beauty_1_nb).performClick();
        assertEquals("空闲时间无法下注", Ui.toast());

        server.dealNiuniuRound("10001");
        ui.passUntil(phase(screen, R.drawable.nn_time_open), Duration.ofSeconds(1));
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
        server.dealNiuniuRound("10001", HANDS);
        ui.pass(Duration.ofSeconds(11));
        int[] seats = {R.id.nn_banker_nb, R.id.nn_beauty_1_nb, R.id.nn_beauty_2_nb, R.id.nn_beauty_3_nb, R.id.nn_beauty_4_nb};
        String[] cards = {"AAA24", "10JQKA", "JQKJQ", "5555A", "K5537"};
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
}
