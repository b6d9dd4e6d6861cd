/*
 * Drives HomeActivity under Robolectric against a ServerStandIn started fresh for each test, and
 * checks which start-up dialog appears and where its buttons lead. Each test builds the activity,
 * then polls with AppStartTest.await until a dialog, started intent or toast appears, because the
 * screen's network answers arrive asynchronously. claim fills a phone number, reads the code the
 * server recorded for that phone, and confirms. This lets one test walk several server answers
 * through the same LeshiConfirmDialog. PromoGate's register-pending flag links the promotion
 * dialogs to the privilege prompt, and the tests check it after claims.
 */
package com.dratatia.ralsavex.ui.activity;

import static com.dratatia.ralsavex.ui.activity.AppStartTest.await;
import static com.dratatia.ralsavex.ui.activity.AppStartTest.latestToastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.find.MallActivity;
import com.dratatia.ralsavex.ui.activity.member.MemberRegisterActivity;
import com.dratatia.ralsavex.ui.fragment.leshiactivity.LeshiAlertDialog;
import com.dratatia.ralsavex.ui.fragment.leshiactivity.LeshiConfirmDialog;
import com.dratatia.ralsavex.ui.fragment.privilege.PrivilegeHomeShowDialogFragment;
import com.google.gson.Gson;
import com.ralsavex.entity.UserReturnResult;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.LoginSession;
import com.ralsavex.model.PromoGate;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ServerStandIn;

/**
 * What the home screen shows at start, against the server stand-in: the update check (job 44),
 * else the data-pack promotion (job 45) or, once it is over, the privilege prompt (job 46).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStartDialogsTest {
    private ServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = ServerStandIn.startForTests();
        // The server starts before HttpMethods is cleared, so the next HttpMethods use starts from
        // a cleared instance rather than one left by an earlier test.
        HttpMethods.clearInstance();
    }

    @After
    public void stopServer() throws Exception {
        // Stopping in @After takes each test's server down even when an assertion has failed.
        server.stop();
    }

    private void logIn(String username) throws Exception {
        // Posts the login body the app builds to the server's /user/login and saves the parsed
        // answer as the app's session. A test can then start home as a logged-in user without
        // going through the login screen.
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "/user/login").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(LoginSession.buildLoginBody(username, "123456").getBytes(StandardCharsets.UTF_8));
        // try-with-resources closes the stream once the whole answer has been read as UTF-8.
        try (InputStream in = post.getInputStream()) {
            UserReturnResult answer = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), UserReturnResult.class);
            LoginSession.saveLoginInfo(RuntimeEnvironment.getApplication(), answer, username);
        }
    }

    /**
     * Awaits the dialog fragment tagged tag on home's screen.
     */
    private static <T extends DialogFragment> T awaitDialog(final HomeActivity home, final String tag) throws Exception {
        // The wait needs three things: the fragment exists, it has built its Dialog, and that
        // Dialog is showing. Finding the fragment alone is not enough, because it can be added
        // before its dialog shows.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
                return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
            }
        });
        // The cast is unchecked, so a T that does not match the fragment under tag fails with
        // ClassCastException where the caller assigns the result.
        @SuppressWarnings("unchecked")
        T dialog = (T) home.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog;
    }

    private static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Matches only the latest toast text. When two messages come in turn, the wait for
                // the second is not met by the first.
                return text.equals(latestToastText());
            }
        });
    }

    /**
     * Types phone, asks for the code, types what the stand-in sent (or code when given) and
     * confirms.
     */
    private void claim(DialogFragment confirm, String phone, String code) throws Exception {
        ((EditText) confirm.getView().findViewById(R.id.leshi_confirm_phone_number_et)).setText(phone);
        // Asking for the code leads the server to record an SMS code for this phone, and the wait
        // below polls until it has one. If a code is already recorded for the phone from an
        // earlier request, the wait ends at once.
        confirm.getView().findViewById(R.id.leshi_confirm_get_captcha_tv).performClick();
        final String sentTo = phone;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.smsCode(sentTo) != null;
            }
        });
        ((EditText) confirm.getView().findViewById(R.id.leshi_confirm_captcha_et)).setText(code != null ? code : server.smsCode(phone));
        // A null code means the one the server recorded. For example, claim(confirm,
        // "13800000002", "000000") types a code the server rejects.
        confirm.getView().findViewById(R.id.leshi_confirm_confirm_btn).performClick();
    }

    @Test
    public void aNewVersionIsOfferedAtStartAndItsDownloadGoesToTheInstaller() throws Exception {
        // offerNewVersion("2.0") makes the start-up check find a newer version. The update
        // MaterialDialog then shows instead of the promotion alert, which the assertNull below
        // confirms.
        server.offerNewVersion("2.0");
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        MaterialDialog update = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.getContentView().getText().toString().contains("2.0"));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("leshi_alert"));

        // The positive button starts the download. The wait peeks at the next started activity
        // without taking it until it is an ACTION_VIEW intent, and getNextStartedActivity then
        // takes it.
        update.getActionButton(DialogAction.POSITIVE).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(home).peekNextStartedActivity();
                return next != null && Intent.ACTION_VIEW.equals(next.getAction());
            }
        });
        // The intent's data is the saved file's path. Its name is built from the offered version,
        // and its content is the body the server returns for the apk download.
        File apk = new File(shadowOf(home).getNextStartedActivity().getData().getPath());
        assertEquals("ralsavex_2.0.apk", apk.getName());
        assertEquals("stand-in /download/ralsavex-2.0.apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void withoutANewVersionAGuestIsAskedToRegisterThenClaimsTheDataPackByPhone() throws Exception {
        // With no newer version and no session, home shows the leshi_alert fragment. The loop
        // checks that no update MaterialDialog was shown beside it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LeshiAlertDialog alert = awaitDialog(home, "leshi_alert");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof MaterialDialog);
        }
        // Confirming the alert starts MemberRegisterActivity. That screen is never run here; its
        // result is fed to home directly below.
        alert.getView().findViewById(R.id.leshi_alert_confirm_btn).performClick();
        Intent register = shadowOf(home).getNextStartedActivity();
        assertEquals(MemberRegisterActivity.class.getName(), register.getComponent().getClassName());

        // What the register screen hands back once the account exists.
        Intent registered = new Intent().putExtra("username", "newbie").putExtra("password", "123456");
        // receiveResult hands home the register intent's result as if that screen had finished
        // with RESULT_OK. Home then logs in with these credentials, closes the alert and opens the
        // confirm dialog.
        shadowOf(home).receiveResult(register, Activity.RESULT_OK, registered);
        awaitToast("登陆成功");
        assertFalse(alert.isAdded());
        LeshiConfirmDialog confirm = awaitDialog(home, "leshi_confirm");
        claim(confirm, "13800000001", null);
        awaitToast("领取成功!");
        assertFalse(confirm.isAdded());
        // A successful claim clears the register-pending flag.
        assertFalse(PromoGate.getInstance().isRegisterPending());
    }

    @Test
    public void eachAnswerToTheClaimShowsItsMessage() throws Exception {
        logIn("viewer");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A logged-in user skips the alert and gets leshi_confirm directly.
        LeshiConfirmDialog confirm = awaitDialog(home, "leshi_confirm");

        // Each claim reuses the same dialog because failed answers leave it open. Here a wrong
        // code gets the code-error toast.
        claim(confirm, "13800000002", "000000");
        awaitToast("验证码错误");

        // The server answers this phone as having taken part already, and the register-pending
        // flag stays set after that answer.
        claim(confirm, "13800000010", null);
        awaitToast("该手机号码已参与过活动！");
        assertTrue(PromoGate.getInstance().isRegisterPending());

        // With zero packs left, the server answers that the packs are gone. The dialog stays open
        // but the pending flag is cleared, unlike the already-claimed case.
        server.setTrafficPacks(0);
        claim(confirm, "13800000002", null);
        awaitToast("流量包已送完");
        assertTrue(confirm.isAdded());
        assertFalse(PromoGate.getInstance().isRegisterPending());
    }

    @Test
    public void afterThePromotionThePrivilegePromptOpensTheMall() throws Exception {
        // With the register flag cleared, the promotion counts as over, so home shows the
        // privilege prompt instead.
        PromoGate.getInstance().clearRegister();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PrivilegeHomeShowDialogFragment privilege = awaitDialog(home, PrivilegeHomeShowDialogFragment.TAG);
        privilege.getView().findViewById(R.id.positive_tv).performClick();
        // Idling the main looper runs what the click posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MallActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(privilege.isAdded());
    }
}
