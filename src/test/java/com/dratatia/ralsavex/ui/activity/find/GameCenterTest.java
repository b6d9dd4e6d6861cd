/*
 * Opens the game centre from the home screen's find tab and checks its game tiles, its niuniu room
 * list and the game ranking screen against data served by the server that FindTestBase starts.
 * openGameCentre waits until the room list holds two rows, which the first test then reads at
 * positions 0 and 1. The ranking test first changes the server's state by placing a bet and
 * dealing a round, so the rankings it reads include that round.
 */
package com.dratatia.ralsavex.ui.activity.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.HomeActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 24: the game centre's tiles, its niuniu rooms and the game rankings.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCenterTest extends FindTestBase {
    /**
     * Ui records each screen it opens so that stop can close it after the test.
     */
    private GameCenterActivity openGameCentre() throws Exception {
        HomeActivity home = ui.findTab();
        home.findViewById(R.id.fragment_game_center).performClick();
        final GameCenterActivity centre = ui.next(home, GameCenterActivity.class);
        ui.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends only when exactly two rooms are listed; any other count fails
                // after 10 s.
                return ((RecyclerView) centre.findViewById(R.id.room_list_rv)).getAdapter().getItemCount() == 2;
            }
        });
        return centre;
    }

    @Test
    public void theTilesShowEachGamesTopPlayerAndTheRoomsOpenTheirNiuniuRoom() throws Exception {
        GameCenterActivity centre = openGameCentre();
        // Ui.shown joins the visible texts, each followed by a newline, so a lone name reads as
        // "路人甲\n".
        ui.awaitShown(centre.findViewById(R.id.game_1_username_tv), "路人甲\n");
        assertEquals("小鱼", Ui.text(centre, R.id.game_2_username_tv));
        assertEquals("", Ui.text(centre, R.id.game_3_username_tv));
        RecyclerView rooms = (RecyclerView) centre.findViewById(R.id.room_list_rv);
        // Each row shows the anchor's name, the room number and the family; a room whose anchor is
        // not live shows the not-live message in place of the name.
        assertEquals("小鱼\n房间号:8801\n星光家族\n", Ui.shown(ui.row(rooms, 0)));
        assertEquals("当前主播还没开播\n房间号:8802\n户外家族\n", Ui.shown(ui.row(rooms, 1)));

        centre.findViewById(R.id.game_2_logo_iv).performClick();
        // The second game's logo only shows a toast and opens nothing.
        assertEquals("暂未开放，敬请期待！", Ui.toast());

        ui.row(rooms, 1).findViewById(R.id.niuniu_room_logo_iv).performClick();
        NiuNiuRoomActivity room = ui.next(centre, NiuNiuRoomActivity.class);
        // The second room's anchor is 阿杰, named once the room's data has come.
        ui.awaitShown(room.findViewById(R.id.nn_singer_name_tv), "阿杰\n");

        // The niuniu tile opens the room the server names.
        centre.findViewById(R.id.game_1_logo_iv).performClick();
        room = ui.next(centre, NiuNiuRoomActivity.class);
        ui.awaitShown(room.findViewById(R.id.nn_singer_name_tv), "小鱼\n");
    }

    @Test
    public void theRankingsShowOneGameWithItsWinsAndTheTitleMenuTurnsToTheOthers() throws Exception {
        // 小鱼 wins a niuniu round: 牛牛 pays three times the bet.
        Ui.post("/niuniu/bet", "rid=10001&position=4&coin=10000", Ui.token("anchor1"));
        // The bet is placed by anchor1 with a session of its own, apart from the app's, and the
        // round is dealt with the hands of NiuniuRoomTest.
        server.dealNiuniuRound("10001", NiuniuRoomTest.HANDS);
        GameCenterActivity centre = openGameCentre();
        centre.findViewById(R.id.game_1_luck_list_btn).performClick();
        GameRankListActivity ranks = ui.next(centre, GameRankListActivity.class);
        ListView list = (ListView) ranks.findViewById(R.id.game_rank_list_lv);
        assertEquals("美女牛牛", Ui.text(ranks, R.id.game_rank_list_title_tv));
        // The ranking screen opens on the niuniu game, with three players in its list.
        ui.awaitShown(list, "路人甲\n阿杰\n小鱼\n");

        ranks.findViewById(R.id.game_rank_list_title_tv).performClick();
        // Tapping the title opens a popup whose menu lists the other two games.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("幸运礼物\n切水果\n", Ui.shown(menu));
        menu.findViewById(R.id.menu_tv1).performClick();
        assertEquals("幸运礼物", Ui.text(ranks, R.id.game_rank_list_title_tv));
        ui.awaitShown(list, "小鱼\n");

        ranks.findViewById(R.id.game_rank_list_title_tv).performClick();
        // The same menu view is tapped again; its first entry now leads to 切水果, as the title then
        // shows.
        menu.findViewById(R.id.menu_tv1).performClick();
        assertEquals("切水果", Ui.text(ranks, R.id.game_rank_list_title_tv));
        ui.awaitShown(list, "");
        // An empty ranking shows no row texts and makes the empty view visible.
        assertEquals(View.VISIBLE, ranks.findViewById(R.id.game_rank_list_empty_tv).getVisibility());
    }
}
