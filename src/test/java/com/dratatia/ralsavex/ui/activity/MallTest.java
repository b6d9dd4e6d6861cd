/*
 * Drives the mall screen through Robolectric against a ServerStandIn started for each test. Each
 * test may first log a user in over HTTP, then taps through home to the mall, selects a tab page
 * and works its rows and dialogs as a user would. Waits go through AppStartTest.await with polls
 * that force a layout pass or check fragment state, because lists load and dialogs show
 * asynchronously. RechargeTest imports login, idle and text statically, so their signatures and
 * behaviour are relied on there too.
 */
package com.dratatia.ralsavex.ui.activity;

import static com.dratatia.ralsavex.ui.activity.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.find.MallActivity;
import com.dratatia.ralsavex.ui.activity.member.ConsumerCenterActivity;
import com.dratatia.ralsavex.ui.activity.member.MemberLoginActivity;
import com.dratatia.ralsavex.ui.activity.recharge.RechargeActivity;
import com.google.gson.Gson;
import com.ralsavex.adapter.MountMallAdapter;
import com.ralsavex.entity.UserReturnResult;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.LoginSession;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.ServerStandIn;

/**
 * The mall (jobs 31-35), opened from the find tab, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MallTest {
    /**
     * Positions in the mall's TabLayout, passed to openMall as the index for getTabAt, so they
     * must follow the tab order the mall shows.
     */
    private static final int MEMBER = 0, MOUNT = 1, GUARD = 2, TOOL = 3, BADGE = 4;
    private ServerStandIn server;

    @Before
    public void startServer() throws Exception {
        // Started before each test and stopped in stopServer, so each test talks to its own
        // running instance.
        server = ServerStandIn.startForTests();
        // Its context would still be the application of an earlier test.
        HttpMethods.clearInstance();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /**
     * Logs username in with the stand-in's /user/login answer, as the login screen stores it.
     */
    static void login(ServerStandIn server, String username) throws Exception {
        // The login request is built by hand rather than through the login screen, so tests start
        // already logged in. setDoOutput together with getOutputStream sends it as a POST carrying
        // the body.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/user/login").openConnection();
        connection.setDoOutput(true);
        // The body is written and its stream closed before the answer is read from getInputStream.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(LoginSession.buildLoginBody(username, "123456").getBytes(StandardCharsets.UTF_8));
        }
        UserReturnResult result = new Gson().fromJson(
                new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8), UserReturnResult.class);
        // Saving through LoginSession with the same username leaves the app in a logged-in state,
        // which the screens opened afterwards read.
        LoginSession.saveLoginInfo(RuntimeEnvironment.getApplication(), result, username);
    }

    /**
     * Home, the find tab, its mall entry, then the mall's tab page.
     */
    static MallActivity openMall(int page) {
        // setup runs the activity through create, start and resume, so its views exist before the
        // tab is clicked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((LinearLayout) home.findViewById(R.id.home_tab_ll)).getChildAt(3).performClick();
        // Idling runs the work the tab click posted, so the find fragment's views exist before the
        // mall entry is looked up.
        idle();
        assertTrue(home.findViewById(R.id.fragment_find_mall).performClick());
        // Robolectric records the started intent instead of launching it, so MallActivity is built
        // from that intent and receives whatever the find tab put into it.
        Intent next = shadowOf(home).getNextStartedActivity();
        MallActivity mall = Robolectric.buildActivity(MallActivity.class, next).setup().get();
        TabLayout tabs = (TabLayout) mall.findViewById(R.id.tab_layout);
        // Selecting the tab and idling starts the page's load, but its rows may arrive later,
        // which is why tapRow polls.
        tabs.getTabAt(page).select();
        idle();
        return mall;
    }

    /**
     * Runs the tasks now due on the main looper; it does not wait for background network work,
     * which callers cover with await.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A wrong id fails the test at the lookup, with a NullPointerException if the view is missing
     * or a ClassCastException if it is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the activity's own window. Dialog fragments have windows of their own, so their
     * text is read through the View overload with the view that dialog returns.
     */
    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * The view of the dialog shown under tag, once it shows.
     */
    static View dialog(final FragmentActivity activity, final String tag) throws Exception {
        // Polls until the fragment under tag is added, has created its view and is resumed, so its
        // buttons exist when the caller clicks them.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
                return dialog != null && dialog.getView() != null && dialog.isResumed();
            }
        });
        // Looked up again after the wait because the fragment found in the poll stays inside the
        // Callable.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /**
     * Taps the view id of row index once the page's list shows it.
     */
    static void tapRow(MallActivity mall, final int listId, final int index, int viewId) throws Exception {
        // The list stays unlaid-out unless something gives it a size.
        final RecyclerView list = (RecyclerView) mall.findViewById(listId);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Measuring and laying the list out at 720 by 1280 on every poll lets it bind rows
                // that arrived since the last try. findViewHolderForAdapterPosition returns null
                // until row index is bound.
                list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 720, 1280);
                return list.findViewHolderForAdapterPosition(index) != null;
            }
        });
        // performClick returns true only when a click listener ran, so the assertion fails if the
        // tapped view has none.
        assertTrue(list.findViewHolderForAdapterPosition(index).itemView.findViewById(viewId).performClick());
    }

    /**
     * Confirms the buy dialog (month radio monthId) and returns the text of the answer's dialog.
     */
    static String buy(MallActivity mall, String dialogTag, int monthId, String answerTag) throws Exception {
        View buyDialog = dialog(mall, dialogTag);
        // monthId picks one of the dialog's month radio buttons before confirming, which decides
        // the period bought.
        buyDialog.findViewById(monthId).performClick();
        buyDialog.findViewById(R.id.positive_tv).performClick();
        // The outcome is checked twice: by which tag's dialog appears, such as "success", "login"
        // or "recharge", and by the text it shows.
        return text(dialog(mall, answerTag), R.id.content_tv);
    }

    @Test
    public void job31BuyVip() throws Exception {
        login(server, "tuhao");
        MallActivity mall = openMall(MEMBER);
        assertEquals("VIP会员的专属特权", text(mall, R.id.member_sub_title_tv));
        assertEquals("1个月\n30000果币", text(mall, R.id.member_vip_num_rb1));
        // Switching to the senior radio changes the subtitle, the qualification note and the first
        // month's price on the same page.
        mall.findViewById(R.id.member_senior_vip_rb).performClick();
        assertEquals("高级VIP会员的专属特权", text(mall, R.id.member_sub_title_tv));
        assertEquals("(开通资格,10富以上)", text(mall, R.id.qualification_tv));
        assertEquals("1个月\n50000果币", text(mall, R.id.member_vip_num_rb1));

        // The VIP purchase goes straight from the page, with no month dialog, and the answer is
        // read from the "success" dialog.
        mall.findViewById(R.id.member_open_privilege_tv).performClick();
        assertTrue(text(dialog(mall, "success"), R.id.content_tv).contains("成功获得 高级VIP会员"));
    }

    @Test
    public void job32BuyAMount() throws Exception {
        login(server, "viewer");
        MallActivity mall = openMall(MOUNT);
        // Row 1 is opened only to check its label and three-month price. close_iv dismisses that
        // dialog before row 0 is bought.
        tapRow(mall, R.id.mount_rv, 1, R.id.item_root_ll);
        View buyDialog = dialog(mall, "BuyMountDialogFragment");
        assertEquals("兰博基尼", text(buyDialog, R.id.mount_label_tv));
        assertEquals("3个月\n15000果币", text(buyDialog, R.id.mount_month_rb2));
        buyDialog.findViewById(R.id.close_iv).performClick();

        tapRow(mall, R.id.mount_rv, 0, R.id.item_root_ll);
        assertTrue(buy(mall, "BuyMountDialogFragment", R.id.mount_month_rb1, "success").contains("成功获得 奔驰"));
        // The purchase heads the my tab's consumption record.
        String newest = AccountSupport.row(AccountListsTest.openList(AccountSupport.myTab(), R.id.fragment_owner_login_consumer_center,
                ConsumerCenterActivity.class, R.id.consumer_center_data_lv), 0);
        assertTrue(newest, newest.contains("奔驰 1 1000"));
    }

    @Test
    public void job33TheGuardPrivileges() throws Exception {
        // No login here: the guard page shows its privilege text to a guest as well.
        MallActivity mall = openMall(GUARD);
        assertTrue(text(mall, R.id.guard_privilege_detail_tv).contains("黄金守护专属特权"));
        mall.findViewById(R.id.guard_silver_rb).performClick();
        assertTrue(text(mall, R.id.guard_privilege_detail_tv).contains("白银守护专属特权"));
    }

    @Test
    public void job34BuyTools() throws Exception {
        login(server, "viewer");
        MallActivity mall = openMall(TOOL);
        tapRow(mall, R.id.tool_data_rv, 0, R.id.tool_buy_now_btn);
        // Tools reuse the mount's buy dialog, its tag and its month radio ids; the three-month
        // tool price is 900.
        assertEquals("3个月\n900果币", text(dialog(mall, "BuyMountDialogFragment"), R.id.mount_month_rb2));
        assertTrue(buy(mall, "BuyMountDialogFragment", R.id.mount_month_rb2, "success").contains("成功获得 广播券"));
    }

    @Test
    public void job35BuyAFamilyBadge() throws Exception {
        login(server, "anchor1");
        MallActivity mall = openMall(BADGE);
        // The badge dialog has its own tag but reuses the mount label and month radio ids.
        tapRow(mall, R.id.badge_data_rv, 1, R.id.badge_buy_now_btn);
        assertEquals("高级族徽", text(dialog(mall, "BuyBadgeDialogFragment"), R.id.mount_label_tv));
        assertTrue(buy(mall, "BuyBadgeDialogFragment", R.id.mount_month_rb1, "success").contains("成功获得 高级族徽"));
    }

    /**
     * A guest is asked to log in (request 100, and the page reloads on return); the user's coins
     * then pay for one month of the mount, and the next purchase is refused for want of coins,
     * whose dialog leads to recharge.
     */
    @Test
    public void aPurchaseAsksForLoginThenSucceedsThenAsksForRecharge() throws Exception {
        // Opened without a login, so buying answers with the "login" dialog instead of charging.
        final MallActivity mall = openMall(MOUNT);
        tapRow(mall, R.id.mount_rv, 0, R.id.item_root_ll);
        assertEquals("登录后才能购买座驾", buy(mall, "BuyMountDialogFragment", R.id.mount_month_rb1, "login"));
        dialog(mall, "login").findViewById(R.id.positive_tv).performClick();
        ShadowActivity.IntentForResult forLogin = shadowOf(mall).getNextStartedActivityForResult();
        // The test hands back its result by calling receiveResult with this same intent, so the
        // mall sees it under request code 100.
        assertEquals(100, forLogin.requestCode);
        assertEquals(MemberLoginActivity.class.getName(), forLogin.intent.getComponent().getClassName());

        // Unlike the login helper, the real login screen is driven here, so the result code it
        // sets is the one handed back to the mall.
        final MemberLoginActivity loginScreen = Robolectric.buildActivity(MemberLoginActivity.class, forLogin.intent).setup().get();
        ((EditText) loginScreen.findViewById(R.id.member_login_username_et)).setText("viewer");
        ((EditText) loginScreen.findViewById(R.id.member_login_password_et)).setText("123456");
        loginScreen.findViewById(R.id.member_login_bt).performClick();
        // isFinishing becomes true once the login screen has called finish, and only then is its
        // result code read.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loginScreen.isFinishing();
            }
        });
        final MountMallAdapter adapter = (MountMallAdapter) ((RecyclerView) mall.findViewById(R.id.mount_rv)).getAdapter();
        // Kept by reference: the reload is detected when the adapter holds a different list
        // object, not by comparing contents.
        final List<?> before = adapter.getData();
        // Delivers the login screen's result code to the mall for request 100. The reload is then
        // awaited below.
        shadowOf(mall).receiveResult(forLogin.intent, shadowOf(loginScreen).getResultCode(), null);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getData() != before;
            }
        });

        tapRow(mall, R.id.mount_rv, 0, R.id.item_root_ll);
        assertTrue(buy(mall, "BuyMountDialogFragment", R.id.mount_month_rb1, "success").contains("成功获得 奔驰"));
        // Confirming the success dialog closes it before the row is tapped again.
        dialog(mall, "success").findViewById(R.id.positive_tv).performClick();

        tapRow(mall, R.id.mount_rv, 0, R.id.item_root_ll);
        // Job 32's consumption row shows one month of this mount at 1000, and RechargeTest shows
        // viewer with a balance of 1000. After the first purchase the coins cannot cover a second
        // one.
        assertEquals("果币不足！ 是否要充值？", buy(mall, "BuyMountDialogFragment", R.id.mount_month_rb1, "recharge"));
        dialog(mall, "recharge").findViewById(R.id.positive_tv).performClick();
        // The recharge dialog's positive button must start RechargeActivity from the mall.
        assertEquals(RechargeActivity.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
    }
}
