/*
 * Tests recharging coins from the My tab through the Alipay and WeChat pay screens. The user is
 * logged in before each test, and the server and both payment answers are reset after it. Tests
 * call PayTask.setPayAnswer and WXAPIFactory.setPayAnswer to choose whether the next payment
 * reports paid. The outcome is read from toasts, the balance row and the stored coin preference,
 * and every activity the app starts is built by hand from the intent Robolectric records.
 */
package com.dratatia.ralsavex.ui.activity;

import static com.dratatia.ralsavex.ui.activity.AppStartTest.await;
import static com.dratatia.ralsavex.ui.activity.AppStartTest.latestToastText;
import static com.dratatia.ralsavex.ui.activity.MallTest.idle;
import static com.dratatia.ralsavex.ui.activity.MallTest.login;
import static com.dratatia.ralsavex.ui.activity.MallTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.fragment.base.fragment.util.PrefsUtils;

import com.alipay.sdk.app.PayTask;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.member.PaylogActivity;
import com.dratatia.ralsavex.ui.activity.recharge.AlipayActivity;
import com.dratatia.ralsavex.ui.activity.recharge.RechargeActivity;
import com.dratatia.ralsavex.ui.activity.recharge.WechatPayActivity;
import com.dratatia.ralsavex.wxapi.WXPayEntryActivity;
import com.ralsavex.model.HttpMethods;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.ServerStandIn;

/**
 * Recharge (job 36) from the My tab's balance row, against the server stand-in and the billing
 * stand-ins, which answer unpaid unless the test sets paid.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    private ServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = ServerStandIn.startForTests();
        // Its context would still be the application of an earlier test.
        HttpMethods.clearInstance();
        // Logged in before each test through MallTest.login, so every screen here opens as viewer,
        // whose balance the first test asserts as 1000.
        login(server, "viewer");
    }

    @After
    public void stopServer() throws Exception {
        // Reset to false so a test that chose paid does not carry that answer into the next test.
        PayTask.setPayAnswer(false);
        WXAPIFactory.setPayAnswer(false);
        server.stop();
    }

    /**
     * The activity that from started last, built and shown.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Fails when no activity was started, since the intent is then null, or when a different
        // activity was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The My tab's balance row, e.g. "1000果币".
     */
    private static String balance(Activity home) {
        // Only the row's direct children are scanned for text of digits followed by 果币. Nested
        // views are not searched, and null means no child matched.
        ViewGroup row = (ViewGroup) home.findViewById(R.id.fragment_owner_voucher_cli);
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().matches("\\d+果币")) {
                return ((TextView) child).getText().toString();
            }
        }
        return null;
    }

    private static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(latestToastText());
            }
        });
    }

    /**
     * Home on the My tab, then its balance row's recharge screen.
     */
    private static RechargeActivity openRecharge(ActivityController<HomeActivity> home) {
        ((LinearLayout) home.get().findViewById(R.id.home_tab_ll)).getChildAt(4).performClick();
        // Idling lets the My tab's fragment show before its balance row is tapped.
        idle();
        home.get().findViewById(R.id.fragment_owner_voucher_cli).performClick();
        return next(home.get(), RechargeActivity.class);
    }

    /**
     * Taps the recharge button of the pay screen's item itemId.
     */
    private static void pay(Activity payScreen, int itemId) {
        // Each price item holds its own recharge button, so the button is looked up inside
        // itemId's view, not across the whole screen.
        payScreen.findViewById(itemId).findViewById(R.id.recharge_custom_recharge_btn).performClick();
    }

    @Test
    public void job36RechargeWithAlipay() throws Exception {
        final ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        RechargeActivity recharge = openRecharge(home);
        assertEquals("1000果币", balance(home.get()));
        recharge.findViewById(R.id.recharge_alipay).performClick();
        AlipayActivity alipay = next(recharge, AlipayActivity.class);
        View item = alipay.findViewById(R.id.alipay_item_600);
        // The 600 yuan item gives 6000 coins, ten per yuan, so alipay_item_10 below adds 100 and
        // takes 1000 to 1100.
        assertEquals("6000", text(item, R.id.recharge_custom_guobi_tv));
        assertEquals("600元", text(item, R.id.recharge_custom_rmb_tv));

        PayTask.setPayAnswer(true);
        pay(alipay, R.id.alipay_item_10);
        awaitToast("支付成功");
        // Runs home through pause, stop, restart, start and resume, as when the user comes back to
        // it; the new balance is then awaited.
        home.pause().stop().restart().start().resume();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1100果币".equals(balance(home.get()));
            }
        });
        // The paid recharge heads the payment record.
        String newest = AccountSupport.row(AccountListsTest.openList(home, R.id.fragment_owner_login_paylog, PaylogActivity.class, R.id.paylog_data_lv), 0);
        assertTrue(newest, newest.contains("支付宝") && newest.contains("100"));
    }

    /**
     * Unpaid, neither way adds coins; a paid WeChat payment reloads the balance, which is then the
     * 1000 coins the user had plus the 300 just paid for.
     */
    @Test
    public void onlyAPaidRechargeAddsCoinsAndWeChatReloadsTheBalance() throws Exception {
        RechargeActivity recharge = openRecharge(Robolectric.buildActivity(HomeActivity.class).setup());
        recharge.findViewById(R.id.recharge_alipay).performClick();
        pay(next(recharge, AlipayActivity.class), R.id.alipay_item_50);
        // With the default unpaid answer, Alipay ends in this toast and adds no coins.
        awaitToast("用户取消");

        recharge.findViewById(R.id.recharge_wechat_pay).performClick();
        final WechatPayActivity wechat = next(recharge, WechatPayActivity.class);
        pay(wechat, R.id.wechat_pay_item_30);
        // The WeChat answer arrives through a WXPayEntryActivity started asynchronously, so the
        // test waits until that start is recorded.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(wechat).peekNextStartedActivity() != null;
            }
        });
        // The result toast is awaited only after the entry activity has been built from the
        // recorded intent.
        next(wechat, WXPayEntryActivity.class);
        awaitToast("取消支付");

        WXAPIFactory.setPayAnswer(true);
        pay(wechat, R.id.wechat_pay_item_30);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(wechat).peekNextStartedActivity() != null;
            }
        });
        next(wechat, WXPayEntryActivity.class);
        awaitToast("支付完成");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The coin preference holds the balance as text. 1000 plus the 300 coins of
                // wechat_pay_item_30 gives "1300", compared as a string.
                return "1300".equals(PrefsUtils.get(RuntimeEnvironment.getApplication(), "coin", ""));
            }
        });
    }
}
