/*
 * Runs the my tab, login and register screens under Robolectric against a fresh ServerStandIn per
 * test, moving between screens with AccountSupport's helpers. A test moves forward with next,
 * which stops the screen behind, and back with backTo, which hands the finished screen's result to
 * the one behind. The order of these calls therefore follows Android's own. QQ and WeChat sign-in
 * go through Tencent and WXAPIFactory, whose answers each test sets and stopServer resets. The
 * register checks are walked one at a time; each failed press shows a toast and keeps the screen
 * open.
 */
package com.dratatia.ralsavex.ui.activity;

import static com.dratatia.ralsavex.ui.activity.AccountSupport.backTo;
import static com.dratatia.ralsavex.ui.activity.AccountSupport.click;
import static com.dratatia.ralsavex.ui.activity.AccountSupport.loginAnswer;
import static com.dratatia.ralsavex.ui.activity.AccountSupport.myTab;
import static com.dratatia.ralsavex.ui.activity.AccountSupport.next;
import static com.dratatia.ralsavex.ui.activity.AccountSupport.text;
import static com.dratatia.ralsavex.ui.activity.AccountSupport.type;
import static com.dratatia.ralsavex.ui.activity.AppStartTest.await;
import static com.dratatia.ralsavex.ui.activity.AppStartTest.latestToastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.member.MemberLoginActivity;
import com.dratatia.ralsavex.ui.activity.member.MemberRegisterActivity;
import com.dratatia.ralsavex.wxapi.WXEntryActivity;
import com.ralsavex.entity.UserReturnResult;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.LoginSession;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Field;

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
 * Jobs 37 and 38: logging in and registering from the my tab, and the rules of registering and of
 * the session's lifetime.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private ServerStandIn server;
    /**
     * The application context used to check, save and clear the session through LoginSession.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = ServerStandIn.startForTests();
        // The client instance is cleared after the new server starts, so nothing from an earlier
        // test carries over.
        HttpMethods.clearInstance();
    }

    @After
    public void stopServer() throws Exception {
        // Both sign-in answers go back to null after each test. With the QQ answer unset, the QQ
        // button gives the cancel toast, which the QQ test relies on first.
        Tencent.setSignInAnswer(null, null);
        WXAPIFactory.setSignInAnswer(null);
        server.stop();
    }

    /**
     * A guest's tap on a row of the my tab opens the login screen (its helpers included).
     */
    private static ActivityController<MemberLoginActivity> loginScreen(ActivityController<HomeActivity> home) {
        // For a guest, this row starts MemberLoginActivity. next asserts that, stops home and
        // builds the login screen from the same intent.
        click(home, R.id.fragment_owner_login_history);
        return next(home, MemberLoginActivity.class);
    }

    private static void awaitFinished(final ActivityController<?> screen) throws Exception {
        // Polls until the screen finishes, then requires RESULT_OK. backTo later passes that code
        // on to the screen behind.
        await(() -> screen.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
    }

    @Test
    public void aGuestLogsInOnTheLoginScreenAndTheMyTabShowsTheUser() throws Exception {
        ActivityController<HomeActivity> home = myTab();
        // A guest's my tab shows the login prompt text and keeps the grade row hidden.
        assertEquals("点击登录", text(home, R.id.fragment_owner_login_text));
        ActivityController<MemberLoginActivity> login = loginScreen(home);
        type(login, R.id.member_login_username_et, "viewer");
        type(login, R.id.member_login_password_et, "123456");
        click(login, R.id.member_login_bt);
        awaitFinished(login);
        assertEquals("登陆成功", latestToastText());

        // The user name and grade row appear only once backTo has restarted home and delivered
        // login's result.
        backTo(home, login.get());
        assertEquals("viewer", text(home, R.id.fragment_owner_login_text));
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.fragment_owner_login_grade_ll).getVisibility());
    }

    @Test
    public void qqAndWeChatLogInThroughTheirSignInStandIns() throws Exception {
        ActivityController<HomeActivity> home = myTab();
        ActivityController<MemberLoginActivity> login = loginScreen(home);
        // With no QQ answer set, sign-in is taken as cancelled: a toast shows and the login screen
        // stays open.
        click(login, R.id.member_login_qq_bt);
        assertEquals("取消授权", latestToastText());
        assertFalse(login.get().isFinishing());

        // With a token and openid set, the same button completes sign-in and finishes the login
        // screen.
        Tencent.setSignInAnswer("qq-token", "qq-openid-1");
        click(login, R.id.member_login_qq_bt);
        awaitFinished(login);
        backTo(home, login.get());
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.fragment_owner_login_grade_ll).getVisibility());

        // Logging out and building a new home gives a guest again for the WeChat path.
        LoginSession.logout(app);
        home = myTab();
        login = loginScreen(home);
        WXAPIFactory.setSignInAnswer("wx-code-1");
        click(login, R.id.member_login_wx_bt);
        // The WeChat start is read from the application's shadow, not the login screen's. Running
        // WXEntryActivity with that intent is what leads the login screen to finish.
        Intent weChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), weChat.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, weChat).setup();
        awaitFinished(login);
        assertTrue(LoginSession.checkLogin(app));
    }

    private ActivityController<MemberRegisterActivity> registerScreen(ActivityController<MemberLoginActivity> login) throws Exception {
        click(login, R.id.member_login_register_bt);
        final ActivityController<MemberRegisterActivity> register = next(login, MemberRegisterActivity.class);
        // Waits until the captcha image has been drawn into its ImageView, so the captcha exists
        // before any field is filled.
        await(() -> ((ImageView) register.get().findViewById(R.id.member_register_code_tv)).getDrawable() != null);
        return register;
    }

    /**
     * What the captcha image shows.
     */
    private String captcha(ActivityController<MemberRegisterActivity> register) throws Exception {
        // Reads the screen's private captcha_id by reflection and asks the server which text it
        // issued for that id. Renaming that field breaks this helper.
        Field id = MemberRegisterActivity.class.getDeclaredField("captcha_id");
        id.setAccessible(true);
        return server.captcha((String) id.get(register.get()));
    }

    @Test
    public void registeringFromTheLoginScreenLogsTheNewAccountIn() throws Exception {
        ActivityController<HomeActivity> home = myTab();
        ActivityController<MemberLoginActivity> login = loginScreen(home);
        ActivityController<MemberRegisterActivity> register = registerScreen(login);
        type(register, R.id.member_register_username_et, "fan01");
        type(register, R.id.member_register_userpassword_et, "abc123");
        type(register, R.id.member_register_repeatpassword_et, "abc123");
        type(register, R.id.member_register_inputcode_et, captcha(register));
        // The agreement box must be checked, or register stops at its first check, as the next
        // test shows.
        click(register, R.id.member_register_agree_cb);
        click(register, R.id.member_register_bt);
        awaitFinished(register);
        assertEquals("注册成功", latestToastText());

        // register finishes with RESULT_OK. Handing that to login makes login finish too, and home
        // then gets login's result.
        backTo(login, register.get());
        assertTrue(login.get().isFinishing());
        backTo(home, login.get());
        assertEquals("fan01", text(home, R.id.fragment_owner_login_text));
    }

    private void registerSays(ActivityController<MemberRegisterActivity> register, final String message) throws Exception {
        click(register, R.id.member_register_bt);
        // Waits for this exact toast, then requires the register screen to still be open.
        await(() -> message.equals(latestToastText()));
        assertFalse(register.get().isFinishing());
    }

    @Test
    public void registerChecksEachFieldAndTheServerChecksTheCaptchaAndTheName() throws Exception {
        ActivityController<MemberRegisterActivity> register = registerScreen(loginScreen(myTab()));
        // Each press fails on the first unmet rule. The fields are therefore filled in the order
        // of the checks: agreement, name, password, repeat, code, and finally matching passwords.
        registerSays(register, app.getString(R.string.member_register_check_tip));
        click(register, R.id.member_register_agree_cb);
        registerSays(register, app.getString(R.string.member_register_check_username));
        type(register, R.id.member_register_username_et, "viewer");
        registerSays(register, app.getString(R.string.member_register_check_password));
        type(register, R.id.member_register_userpassword_et, "abc123");
        registerSays(register, app.getString(R.string.member_register_check_repeatpassword));
        // abc124 differs from abc123, but the code check comes first, so the mismatch is only
        // reported once 1111 is typed.
        type(register, R.id.member_register_repeatpassword_et, "abc124");
        registerSays(register, app.getString(R.string.member_register_check_code));
        type(register, R.id.member_register_inputcode_et, "1111");
        registerSays(register, app.getString(R.string.member_register_check_repeatpassword_2));

        // With every local check passing, the server first rejects 1111 as a wrong captcha. With
        // the right captcha, it then rejects viewer as a name already taken, and no session is
        // saved.
        type(register, R.id.member_register_repeatpassword_et, "abc123");
        registerSays(register, "验证码错误");
        type(register, R.id.member_register_inputcode_et, captcha(register));
        registerSays(register, "用户名已存在");
        assertFalse(LoginSession.checkLogin(app));
    }

    @Test
    public void aSessionPastItsLifetimeShowsAsLoggedOutAndRowsAskForLoginAgain() throws Exception {
        UserReturnResult answer = loginAnswer("viewer");
        // An expires_in of "1" gives the saved session a one-second lifetime, and the 1100 ms
        // sleep puts it past that before home reads it.
        answer.expires_in = "1";
        LoginSession.saveLoginInfo(app, answer, "viewer");
        Thread.sleep(1100);

        ActivityController<HomeActivity> home = myTab();
        assertEquals("点击登录", text(home, R.id.fragment_owner_login_text));
        assertEquals(View.GONE, home.get().findViewById(R.id.fragment_owner_login_grade_ll).getVisibility());
        assertFalse(LoginSession.checkLogin(app));
        // With the expired session, the member-center row opens the login screen as it does for a
        // guest.
        click(home, R.id.fragment_owner_login_member_center);
        next(home, MemberLoginActivity.class);
    }
}
