package com.dratatia.ralsavex.ui.activity.liveroom;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.fragment.liveroom.LiveRoomAudienceFragment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 10: the audience tab lists who watches, and a seat is bought with tickets that beat its holder.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomAudienceTest extends LiveRoomTestBase {

    @Test
    public void theAudienceListsTheViewerWhoThenBuysTheFirstSeatWithTwoTickets() throws Exception {
        loginAs("viewer");
        LiveRoomActivity room = enterRoom("小鱼");
        final View audience = tab(room, 1, LiveRoomAudienceFragment.class).getView();
        final RecyclerView viewers = (RecyclerView) audience.findViewById(R.id.liveroom_audience_audience_rv);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return viewers.getAdapter() != null && viewers.getAdapter().getItemCount() == 1
                        && audience.findViewById(R.id.liveroom_seat_1).hasOnClickListeners();
            }
        });
        RecyclerView.ViewHolder row = viewers.getAdapter().createViewHolder(viewers, 0);
        viewers.getAdapter().bindViewHolder(row, 0);
        assertEquals("路人甲", text(row.itemView, R.id.liveroom_audience_username_tv));

        audience.findViewById(R.id.liveroom_seat_1).performClick();
        MaterialDialog seat = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("1", text(seat.getCustomView(), R.id.seat_num_et));
        seat.getCustomView().findViewById(R.id.seat_minus_tv).performClick();
        assertEquals("1", text(seat.getCustomView(), R.id.seat_num_et));
        seat.getCustomView().findViewById(R.id.seat_plus_tv).performClick();
        assertEquals("门票200果币", text(seat.getCustomView(), R.id.seat_price_tv));
        seat.getActionButton(DialogAction.POSITIVE).performClick();
        awaitToast("抢座成功");
        await(shows((ListView) room.findViewById(R.id.liveRoom_listView), "路人甲  抢到了1座位"));
        final ViewGroup firstSeat = (ViewGroup) audience.findViewById(R.id.liveroom_seat_1);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "路人甲".equals(((TextView) firstSeat.getChildAt(1)).getText().toString());
            }
        });
    }
}
