/*
 * Robolectric tests for the screens behind the my tab's make-money and settings rows, each run
 * against a fresh local test server. Screens are opened by clicking a row and taking the activity
 * it started with next. They are closed through their title back button followed by returnTo. The
 * settings test checks what the switches store through PrefsUtils and PushAgent's state after
 * leaving the screen, then sends feedback. The feedback test walks through the form's checks one
 * at a time, reading each result from the latest toast.
 */
package com.dratatia.ralsavex.ui.activity;

import static com.dratatia.ralsavex.ui.activity.AccountSupport.click;
import static com.dratatia.ralsavex.ui.activity.AccountSupport.idle;
import static com.dratatia.ralsavex.ui.activity.AccountSupport.loginAs;
import static com.dratatia.ralsavex.ui.activity.AccountSupport.myTab;
import static com.dratatia.ralsavex.ui.activity.AccountSupport.next;
import static com.dratatia.ralsavex.ui.activity.AccountSupport.returnTo;
import static com.dratatia.ralsavex.ui.activity.AccountSupport.text;
import static com.dratatia.ralsavex.ui.activity.AccountSupport.texts;
import static com.dratatia.ralsavex.ui.activity.AccountSupport.type;
import static com.dratatia.ralsavex.ui.activity.AppStartTest.await;
import static com.dratatia.ralsavex.ui.activity.AppStartTest.latestToastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import base.fragment.base.fragment.util.PrefsUtils;

import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.member.makemoney.MakeMoneyIncomeActivity;
import com.dratatia.ralsavex.ui.activity.member.makemoney.MakeMoneyInviteFriendsActivity;
import com.dratatia.ralsavex.ui.activity.member.makemoney.MakeMoneyListActivity;
import com.dratatia.ralsavex.ui.activity.member.makemoney.MakeMoneyShareActivity;
import com.dratatia.ralsavex.ui.activity.setting.AboutActivity;
import com.dratatia.ralsavex.ui.activity.setting.FeedbackActivity;
import com.dratatia.ralsavex.ui.activity.setting.SettingActivity;
import com.ralsavex.model.HttpMethods;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.ServerStandIn;

/**
 * Jobs 41 and 42: the make-money pages, settings, feedback and about, and the feedback's checks.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ServerStandIn server;
    /**
     * The application context through which PrefsUtils and PushAgent are read below.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = ServerStandIn.startForTests();
        HttpMethods.clearInstance();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void theMakeMoneyPagesOpenFromTheMyTab() throws Exception {
        loginAs("viewer");
        ActivityController<HomeActivity> home = myTab();
        click(home, R.id.fragment_owner_nologin_makemoney);
        ActivityController<MakeMoneyListActivity> list = next(home, MakeMoneyListActivity.class);
        // The three arrays line up by index: each row opens the page class and shows the title at
        // the same index.
        int[] rows = {R.id.member_makeMoney_cci, R.id.member_inviteFriends_cci, R.id.member_myIncome_cci};
        Class<?>[] pages = {MakeMoneyShareActivity.class, MakeMoneyInviteFriendsActivity.class, MakeMoneyIncomeActivity.class};
        String[] titles = {"分享赚钱", "邀请好友", "我的收益"};
        for (int i = 0; i < rows.length; i++) {
            click(list, rows[i]);
            // The cast is needed because the array holds Class<?> while next takes an activity
            // class.
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> page = next(list, (Class<? extends Activity>) pages[i]);
            // Looks for the title among all the texts in the page's window, not in one particular
            // view.
            assertTrue(texts(page.get().getWindow().getDecorView()).contains(titles[i]));
            click(page, R.id.title_left_button);
            assertTrue(page.get().isFinishing());
            returnTo(list);
        }
        // These two rows start no activity, so nothing is queued for getNextStartedActivity.
        click(list, R.id.member_getCash_cci);
        click(list, R.id.member_cashSetup_cci);
        assertNull(shadowOf(list.get()).getNextStartedActivity());
    }

    private static ActivityController<SettingActivity> settings(ActivityController<HomeActivity> home) {
        // Shared by two tests; the my tab's set row starts SettingActivity.
        click(home, R.id.fragment_owner_login_set);
        return next(home, SettingActivity.class);
    }

    @Test
    public void settingsKeepTheSwitchesTellTheServerAndThePushAgentAndOpenFeedbackAndAbout() throws Exception {
        loginAs("viewer");
        ActivityController<HomeActivity> home = myTab();
        ActivityController<SettingActivity> settings = settings(home);
        // The first tap turns push off; its toast is awaited rather than read at once.
        click(settings, R.id.setup_message_sv);
        await(() -> "已关闭推送".equals(latestToastText()));
        // These two taps flip the present-effect and sound-only switches from their starting
        // values, as the stored values checked below show.
        click(settings, R.id.setup_show_present_sv);
        click(settings, R.id.setup_show_sound_sv);
        assertEquals("1.0", text(settings, R.id.setup_currentVersions_tv));

        click(settings, R.id.setup_feedback_rl);
        final ActivityController<FeedbackActivity> feedback = next(settings, FeedbackActivity.class);
        // Leaving the settings stored the switches and turned push off.
        assertFalse(PushAgent.getInstance(app).isEnabled());
        // Each default passed to PrefsUtils.get is the opposite of the expected value, so a key
        // that was never stored fails the check.
        assertEquals(false, PrefsUtils.get(app, "message", true));
        assertEquals(false, PrefsUtils.get(app, "present_effect", true));
        assertEquals(true, PrefsUtils.get(app, "sound_only", false));

        // Content plus one valid QQ number passes every check, so the feedback is sent.
        type(feedback, R.id.feedback_et, "直播有点卡");
        type(feedback, R.id.feedback_qq_et, "12345");
        click(feedback, R.id.feedback_commit_tv);
        // The confirm dialog is looked up by its tag once it exists, since it is not there right
        // after the click.
        await(() -> feedback.get().getSupportFragmentManager().findFragmentByTag("feedback_confirm") != null);
        DialogFragment confirm = (DialogFragment) feedback.get().getSupportFragmentManager().findFragmentByTag("feedback_confirm");
        assertTrue(texts(confirm.getView()).contains("你的发言已提交成功"));
        // Its button finishes the feedback screen, which is what brings the settings back.
        confirm.getView().findViewById(R.id.confirm_btn_tv).performClick();
        assertTrue(feedback.get().isFinishing());

        returnTo(settings);
        // A second tap turns push back on, and PushAgent reports it enabled once the about screen
        // is open.
        click(settings, R.id.setup_message_sv);
        await(() -> "已开启推送".equals(latestToastText()));
        click(settings, R.id.setup_aboutUs_rl);
        ActivityController<AboutActivity> about = next(settings, AboutActivity.class);
        assertEquals("1.0", text(about, R.id.about_app_version_tv));
        assertTrue(PushAgent.getInstance(app).isEnabled());
    }

    /**
     * Reads the toast right after the click without waiting, so it can only assert checks that
     * happen before any request.
     */
    private static void feedbackSays(ActivityController<FeedbackActivity> feedback, String message) {
        click(feedback, R.id.feedback_commit_tv);
        assertEquals(message, latestToastText());
    }

    @Test
    public void feedbackChecksTheContentAndEachContactGivenBeforeSending() throws Exception {
        // No loginAs here; the settings row is reached from a new my tab.
        ActivityController<SettingActivity> settings = settings(myTab());
        click(settings, R.id.setup_feedback_rl);
        ActivityController<FeedbackActivity> feedback = next(settings, FeedbackActivity.class);
        // First empty content, then content that is short once trimmed, then valid content with no
        // contact, which adds the input_contact_tip dialog straight after the click.
        feedbackSays(feedback, "反馈信息不能为空！");
        type(feedback, R.id.feedback_et, " 卡 ");
        feedbackSays(feedback, "请输入完整的反馈信息！");
        type(feedback, R.id.feedback_et, "直播有点卡");
        click(feedback, R.id.feedback_commit_tv);
        assertTrue(feedback.get().getSupportFragmentManager().findFragmentByTag("input_contact_tip") != null);
        // Each contact field is cleared before the next one is filled, so only one contact is
        // checked at a time: this phone, then a 4-digit QQ, then an address with no dot after the
        // @.
        type(feedback, R.id.feedback_phone_et, "12345678901");
        feedbackSays(feedback, "检查一下手机号码吧!");
        type(feedback, R.id.feedback_phone_et, "");
        type(feedback, R.id.feedback_qq_et, "1234");
        feedbackSays(feedback, "QQ号码至少为5位哦！");
        type(feedback, R.id.feedback_qq_et, "");
        type(feedback, R.id.feedback_email_et, "fan@mail");
        feedbackSays(feedback, "检查一下邮箱吧！");

        // Typing past the limits: the character typed is taken back.
        EditText content = (EditText) feedback.get().findViewById(R.id.feedback_et);
        // 140 NUL chars become 140 copies of one character, which fills the content up to its
        // limit.
        content.setText(new String(new char[140]).replace('\0', '好'));
        content.setSelection(140);
        // Appending a 141st character is undone: the length and cursor stay at 140, and the
        // counter shows 140/140.
        content.append("!");
        assertEquals("最多只能输入140个字哦！", latestToastText());
        assertEquals(140, content.length());
        assertEquals(140, content.getSelectionStart());
        assertEquals("140/140", text(feedback, R.id.feedback_count_tv));
        EditText qq = (EditText) feedback.get().findViewById(R.id.feedback_qq_et);
        // The same limit check for QQ: 11 digits are kept, and a 12th is removed.
        qq.setText("12345678901");
        qq.setSelection(11);
        qq.append("2");
        assertEquals("QQ最多只有11位哦！", latestToastText());
        assertEquals("12345678901", qq.getText().toString());
        idle();
    }
}
