/*
 * Opens the find tab's rankings through HomeActivity and RankActivity and checks each list's rows
 * against the server's data. openRankings and openList chain screens, each starting the activity
 * the previous one launched, so a list is always opened from a live RankActivity.
 */
package com.dratatia.ralsavex.ui.activity.find;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerStandIn;

/**
 * Job 23: the find tab's rankings: each one's top three, the full lists by period and by week, and
 * the cache that keeps a list once it came.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingTest extends FindTestBase {
    private RankActivity openRankings() {
        HomeActivity home = ui.findTab();
        home.findViewById(R.id.fragment_find_rank).performClick();
        return ui.next(home, RankActivity.class);
    }

    /**
     * The row's id picks which ranking the list shows, and the list's title follows from it.
     */
    private RankingListActivity openList(RankActivity rank, int row) {
        rank.findViewById(row).performClick();
        return ui.next(rank, RankingListActivity.class);
    }

    @Test
    public void theRankScreenShowsEachTopThreeAndTheListEachPeriod() throws Exception {
        RankActivity rank = openRankings();
        View charm = rank.findViewById(R.id.ranking_charm_item);
        ui.awaitShown(charm.findViewById(R.id.ranking_first_rl), "小鱼\n");
        assertEquals("阿杰", Ui.text(charm, R.id.ranking_second_tv));
        assertEquals("月亮", Ui.text(charm, R.id.ranking_third_tv));
        ui.awaitShown(rank.findViewById(R.id.ranking_rich_item).findViewById(R.id.ranking_first_rl), "路人甲\n");

        RankingListActivity list = openList(rank, R.id.ranking_charm_item);
        assertEquals("魅力榜", Ui.text(list, R.id.title_text));
        View rows = list.findViewById(R.id.ranking_listview);
        // The list's first period shows 阿杰 above 小鱼. Each period button reloads the rows in place.
        ui.awaitShown(rows, "阿杰\n房间号: 8802\n小鱼\n房间号: 8801\n");
        list.findViewById(R.id.ranking_list_week_rb).performClick();
        ui.awaitShown(rows, "月亮\n房间号: 8803\n小鱼\n房间号: 8801\n");
        list.findViewById(R.id.ranking_list_month_rb).performClick();
        ui.awaitShown(rows, "小鱼\n房间号: 8801\n");
        list.findViewById(R.id.ranking_list_all_rb).performClick();
        ui.awaitShown(rows, "小鱼\n房间号: 8801\n阿杰\n房间号: 8802\n月亮\n房间号: 8803\n");
        assertEquals("富豪榜", Ui.text(openList(rank, R.id.ranking_rich_gvg), R.id.title_text));
    }

    @Test
    public void theWeekStarListShowsThisWeekAndLastWeek() throws Exception {
        RankingListActivity list = openList(openRankings(), R.id.ranking_week_artist_item);
        View rows = list.findViewById(R.id.ranking_listview);
        ui.awaitShown(rows, "小鱼\n收到: 520\n阿杰\n收到: 99\n阿杰\n收到: 3\n");
        list.findViewById(R.id.ranking_list_lastweek_rb).performClick();
        ui.awaitShown(rows, "月亮\n收到: 2\n");
        list.findViewById(R.id.ranking_list_thisweek_rb).performClick();
        ui.awaitShown(rows, "小鱼\n收到: 520\n阿杰\n收到: 99\n阿杰\n收到: 3\n");
    }

    @Test
    public void aListOnceLoadedShowsWithoutTheServerAndOneNeverLoadedFailsUntilRetried() throws Exception {
        RankActivity rank = openRankings();
        ui.awaitShown(openList(rank, R.id.ranking_charm_item).findViewById(R.id.ranking_listview), "阿杰\n房间号: 8802\n小鱼\n房间号: 8801\n");
        // With the server stopped, the charm list opened again still shows the rows loaded before.
        // The month list was never loaded, so it shows the retry view.
        server.stop();
        RankingListActivity again = openList(rank, R.id.ranking_charm_item);
        ui.awaitShown(again.findViewById(R.id.ranking_listview), "阿杰\n房间号: 8802\n小鱼\n房间号: 8801\n");
        again.findViewById(R.id.ranking_list_month_rb).performClick();
        ui.awaitShown(again.findViewById(R.id.empty_view), "加载失败，点击重试\n");
        server = ServerStandIn.startForTests();
        // 点击重试 loads the month list again.
        ((ViewGroup) again.findViewById(R.id.empty_view)).getChildAt(1).performClick();
        ui.awaitShown(again.findViewById(R.id.ranking_listview), "小鱼\n房间号: 8801\n");
    }

    @Test
    public void aGiftSentCountsInTheRankingsOfTheGiverAndTheAnchor() throws Exception {
        // 土豪 sends 20 of gid 4 in room 10003 before the screen opens. This puts 月亮 first for charm
        // and 土豪 above 路人甲 for rich.
        Ui.post("/room/sendgift", "rid=10003&tid=10003&gid=4&num=20", Ui.token("tuhao"));
        RankActivity rank = openRankings();
        ui.awaitShown(rank.findViewById(R.id.ranking_charm_item).findViewById(R.id.ranking_first_rl), "月亮\n");
        ui.awaitShown(openList(rank, R.id.ranking_rich_item).findViewById(R.id.ranking_listview), "土豪\n路人甲\n");
    }
}
