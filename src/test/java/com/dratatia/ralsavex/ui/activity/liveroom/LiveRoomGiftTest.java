/*
 * Drives the live room's gift sheet through the UI. openGifts taps the chat tab's gift button,
 * starts the sheet the room asked for and waits for the balance label. pick taps a gift on the
 * sheet's first page and then presses the count field to bring up the count chooser, and tapItem
 * taps an entry in a dialog's grid. The tests chain these in that order, then tap send and wait
 * for the toast each case expects. A successful send is also checked by the chat line, the effect
 * in the room and the lower balance on a reopened sheet.
 */
package com.dratatia.ralsavex.ui.activity.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.HomeActivity;
import com.dratatia.ralsavex.ui.activity.SearchResultActivity;
import com.ralsavex.widget.live.ConfettiView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 7, sending a gift from the chat tab, and the limits on it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomGiftTest extends LiveRoomTestBase {

    /** Taps the chat tab's gift button and opens the gift sheet it starts, once the balance shows. */
    private LiveRoomGiftDialogActivity openGifts(LiveRoomActivity room, String balance) throws Exception {
        room.findViewById(R.id.liveRoom_msg_gift_send_tv).performClick();
        // The sheet is started only after the click has been handled, so the wait is on the queued
        // start; peek leaves the intent in place for startNext to take.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return org.robolectric.Shadows.shadowOf(room).peekNextStartedActivity() != null;
            }
        });
        LiveRoomGiftDialogActivity gifts = startNext(room, LiveRoomGiftDialogActivity.class);
        // The balance label fills in after the sheet opens, so its text, e.g. 果币：1000, is awaited
        // before any gift is chosen.
        await(textIs((TextView) gifts.findViewById(R.id.liveRoom_gift_spareMoney_tv), "果币：" + balance));
        return gifts;
    }

    /** Taps the gift at this place of the first page and the count field, which opens the count chooser. */
    private Dialog pick(LiveRoomGiftDialogActivity gifts, int position) {
        // The first child of the pager is taken as page 0's grid, and position counts from the
        // first gift on that page.
        GridView grid = (GridView) ((ViewPager) gifts.findViewById(R.id.liveRoom_gift_vp)).getChildAt(0);
        grid.performItemClick(grid.getChildAt(position), position, position);
        View count = gifts.findViewById(R.id.liveRoom_gift_giftNumber_et);
        // A down touch, not a click, is what opens the count chooser here; the event sits at 0,0
        // with no meta state.
        count.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The chooser is read as the newest dialog, so no other dialog may open between the touch
        // and this call.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Taps the entry at this position in a dialog's grid, passing the position as the item id as
     * well.
     */
    private static void tapItem(Dialog dialog, int gridId, int position) {
        GridView grid = (GridView) dialog.findViewById(gridId);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void tenRosesGoToTheAnchorAndTheRoomSeesThemWithTheirEffect() throws Exception {
        loginAs("viewer");
        LiveRoomActivity room = enterRoom("小鱼");
        // Records the class of every view added under the room's root, so the gift's effect is
        // caught even if it is removed again before the wait checks.
        final List<Class<?>> effects = new ArrayList<Class<?>>();
        ((ViewGroup) room.findViewById(R.id.liveRoom_root)).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        effects.add(child.getClass());
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
        LiveRoomGiftDialogActivity gifts = openGifts(room, "1000");
        // Chooser entry 2 sets the count to 10, as the next assertion checks.
        tapItem(pick(gifts, 0), R.id.choose_number_gv, 2);
        assertEquals("10", ((TextView) gifts.findViewById(R.id.liveRoom_gift_giftNumber_et)).getText().toString());
        gifts.findViewById(R.id.liveRoom_gift_giftSend_tv).performClick();
        awaitToast("赠送成功");
        // A successful send closes the sheet.
        assertTrue(gifts.isFinishing());
        await(shows((ListView) room.findViewById(R.id.liveRoom_listView), "小鱼  10个玫瑰"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return effects.contains(ConfettiView.class);
            }
        });
        // Reopening the sheet must show 900: the ten gifts took 100 of the 1000 coins.
        openGifts(room, "900");
    }

    @Test
    public void aRoomEnteredFromASearchSendsItsGiftsToTheAnchorFromASheetOverTheRoom() throws Exception {
        loginAs("viewer");
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        ((EditText) home.findViewById(R.id.live_search_text)).setText("小鱼");
        home.findViewById(R.id.live_search).performClick();
        SearchResultActivity search = startNext(home, SearchResultActivity.class);
        final ListView found = (ListView) search.findViewById(R.id.search_result_lv);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return found.getChildCount() == 1;
            }
        });
        // The room's own answer comes after its tabs are built, as on a phone network.
        server.delayAnswers("/room", 500);
        found.performItemClick(found.getChildAt(0), 0, 0);
        LiveRoomActivity room = startNext(search, LiveRoomActivity.class);
        // Runs the chat service the room started, so the socket wait below has a service to look
        // at.
        idle();
        awaitRoomSocket();
        LiveRoomGiftDialogActivity gifts = openGifts(room, "1000");
        // The sheet's theme must be translucent, so the room stays visible beneath it.
        assertTrue(gifts.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent}).getBoolean(0, false));
        // The recipient named on the sheet is the anchor of the room found by the search.
        assertEquals("小鱼", ((TextView) gifts.findViewById(R.id.liveRoom_gift_name_tv)).getText().toString());
        tapItem(pick(gifts, 0), R.id.choose_number_gv, 2);
        gifts.findViewById(R.id.liveRoom_gift_giftSend_tv).performClick();
        awaitToast("赠送成功");
    }

    @Test
    public void theCountStopsAtNineThousandNineHundredNinetyNineAndCoinsMustCoverTheGift() throws Exception {
        loginAs("viewer");
        LiveRoomActivity room = enterRoom("小鱼");
        LiveRoomGiftDialogActivity gifts = openGifts(room, "1000");
        // With no gift or count chosen, send is refused with a toast asking for both.
        gifts.findViewById(R.id.liveRoom_gift_giftSend_tv).performClick();
        awaitToast("请选择礼物和数量");

        // Entry 9 of the chooser opens the keypad dialog, read next as the latest dialog.
        tapItem(pick(gifts, 2), R.id.choose_number_gv, 9);
        Dialog keypad = ShadowDialog.getLatestDialog();
        // Five key taps leave 9999 in the keypad's field.
        for (int key = 0; key < 5; key++) {
            tapItem(keypad, R.id.dialog_input_number_gv, key);
        }
        TextView typed = (TextView) keypad.findViewById(R.id.dialog_input_number_et);
        assertEquals("9999", typed.getText().toString());
        // A further key press keeps the field at 9999 and warns with a toast instead.
        tapItem(keypad, R.id.dialog_input_number_gv, 0);
        awaitToast("不要太贪心哦");
        keypad.findViewById(R.id.dialog_input_number_btn).performClick();
        TextView count = (TextView) gifts.findViewById(R.id.liveRoom_gift_giftNumber_et);
        assertEquals("9999", count.getText().toString());

        // Typing straight into the count field skips the keypad, so send must check the limit of
        // 9999 itself.
        count.setText("10000");
        gifts.findViewById(R.id.liveRoom_gift_giftSend_tv).performClick();
        awaitToast("礼物数量不能超过9999");

        // A count of 1 is within the limit, yet send is refused for too few coins, so one of this
        // gift costs more than the 1000 shown.
        count.setText("1");
        gifts.findViewById(R.id.liveRoom_gift_giftSend_tv).performClick();
        awaitToast("果币不足，请充值");
    }
}
