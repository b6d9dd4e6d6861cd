/*
 * Drives the live room's audience tab under Robolectric in three cases. A guest sees the admin
 * list and is refused a broadcast. A logged-in viewer picked from the audience list becomes both
 * the chat target and the gift target. A viewer buys the first seat through the seat dialog. The
 * helpers below build list rows straight from the adapter rather than from laid-out children, and
 * act depends on a tap on a viewer's name opening a list dialog whose item indexes are the
 * actions.
 */
package com.dratatia.ralsavex.ui.activity.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.fragment.liveroom.LiveRoomAudienceFragment;
import com.dratatia.ralsavex.ui.fragment.liveroom.LiveRoomMoreFragment;
import com.ralsavex.cache.LiveRoomDataCache;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 10: the audience tab lists who watches, and a seat is bought with tickets that beat its holder.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomAudienceTest extends LiveRoomTestBase {

    /**
     * Creates and binds a fresh holder for position 0 through the adapter, so a row exists even if
     * the RecyclerView has not laid out yet; view type 0 is passed, so position 0 must use that
     * type.
     */
    private static RecyclerView.ViewHolder firstRow(RecyclerView viewers) {
        RecyclerView.ViewHolder row = viewers.getAdapter().createViewHolder(viewers, 0);
        viewers.getAdapter().bindViewHolder(row, 0);
        return row;
    }

    /** Waits until the list holds its one row. */
    private void awaitOneRow(final RecyclerView list) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The null check keeps the wait polling, instead of throwing, while the fragment
                // has not yet given the list an adapter.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
            }
        });
    }

    /** Taps the first viewer's name and picks this action (0 public chat, 1 private chat, 2 gift). */
    private static void act(RecyclerView viewers, int action) {
        ((View) ReflectionHelpers.getField(firstRow(viewers), "usernameLayout")).performClick();
        // Clicks the dialog item at the given index, which is the action code in the Javadoc.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
        // Drains the main looper so that whatever the item click posted has run before the caller
        // checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGuestSeesTheRoomsAdminsAndIsAskedToLogInForABroadcast() throws Exception {
        LiveRoomActivity room = enterRoom("小鱼");
        final RecyclerView admins = (RecyclerView) tab(room, 1, LiveRoomAudienceFragment.class).getView()
                .findViewById(R.id.liveroom_audience_administrator_rv);
        awaitOneRow(admins);
        // The first admin row is expected to be 土豪.
        assertEquals("土豪", text(firstRow(admins).itemView, R.id.liveroom_audience_username_tv));
        // Tab index 2 holds the More fragment, whose broadcast entry opens BroadcastActivity.
        tab(room, 2, LiveRoomMoreFragment.class).getView().findViewById(R.id.more_broadcast_tv).performClick();
        BroadcastActivity broadcast = startNext(room, BroadcastActivity.class);
        ((TextView) broadcast.findViewById(R.id.broadcast_et)).setText("大家好");
        broadcast.findViewById(R.id.broadcast_confirm_btn).performClick();
        // Without a login, sending the broadcast ends in this toast.
        awaitToast("请先登录");
    }

    @Test
    public void aViewerTappedInTheAudienceBecomesTheChatAndTheGiftTarget() throws Exception {
        loginAs("viewer");
        LiveRoomActivity room = enterRoom("小鱼");
        final RecyclerView viewers = (RecyclerView) tab(room, 1, LiveRoomAudienceFragment.class).getView()
                .findViewById(R.id.liveroom_audience_audience_rv);
        awaitOneRow(viewers);
        // Action 1, private chat, puts the viewer's name into the chat panel's target label.
        act(viewers, 1);
        assertEquals("路人甲", text(room.liveRoomChatRoomFragment.getView(), R.id.liveroom_chat_who_tv));
        // Runs twice to show that picking the same viewer as gift target a second time still opens
        // the picker. The audience tab is re-selected each pass before the gift action is tapped
        // again.
        for (int time = 0; time < 2; time++) {
            tab(room, 1, LiveRoomAudienceFragment.class);
            act(viewers, 2);
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(room).peekNextStartedActivity() != null;
                }
            });
            LiveRoomGiftDialogActivity gifts = startNext(room, LiveRoomGiftDialogActivity.class);
            // The picker's recipient name must show the tapped viewer.
            await(textIs((TextView) gifts.findViewById(R.id.liveRoom_gift_name_tv), "路人甲"));
            gifts.finish();
        }
        // Pins the size of the shared chatPersons cache after one chat pick and two gift picks of
        // the same viewer.
        assertEquals(3, LiveRoomDataCache.getInstance().chatPersons.size());
    }

    @Test
    public void theAudienceListsTheViewerWhoThenBuysTheFirstSeatWithTwoTickets() throws Exception {
        loginAs("viewer");
        LiveRoomActivity room = enterRoom("小鱼");
        final View audience = tab(room, 1, LiveRoomAudienceFragment.class).getView();
        final RecyclerView viewers = (RecyclerView) audience.findViewById(R.id.liveroom_audience_audience_rv);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Also waits for seat 1 to have a click listener, because a tap before that has no
                // effect.
                return viewers.getAdapter() != null && viewers.getAdapter().getItemCount() == 1
                        && audience.findViewById(R.id.liveroom_seat_1).hasOnClickListeners();
            }
        });
        RecyclerView.ViewHolder row = firstRow(viewers);
        assertEquals("路人甲", text(row.itemView, R.id.liveroom_audience_username_tv));

        audience.findViewById(R.id.liveroom_seat_1).performClick();
        MaterialDialog seat = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The seat count starts at 1 and its field is not focusable, so only the minus and plus
        // buttons change it.
        assertEquals("1", text(seat.getCustomView(), R.id.seat_num_et));
        assertFalse(seat.getCustomView().findViewById(R.id.seat_num_et).isFocusable());
        // At 1, minus leaves the count at 1.
        seat.getCustomView().findViewById(R.id.seat_minus_tv).performClick();
        assertEquals("1", text(seat.getCustomView(), R.id.seat_num_et));
        seat.getCustomView().findViewById(R.id.seat_plus_tv).performClick();
        // Plus takes the count to 2 and the price to 200 coins, i.e. 100 per ticket.
        assertEquals("门票200果币", text(seat.getCustomView(), R.id.seat_price_tv));
        seat.getActionButton(DialogAction.POSITIVE).performClick();
        awaitToast("抢座成功");
        // A successful purchase is announced in the public chat list.
        await(shows((ListView) room.findViewById(R.id.liveRoom_listView), "路人甲  抢到了1座位"));
        final ViewGroup firstSeat = (ViewGroup) audience.findViewById(R.id.liveroom_seat_1);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Child index 1 of the seat's ViewGroup carries the holder's name.
                return "路人甲".equals(((TextView) firstSeat.getChildAt(1)).getText().toString());
            }
        });
    }
}
