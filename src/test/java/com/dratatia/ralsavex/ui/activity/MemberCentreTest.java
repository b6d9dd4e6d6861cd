/*
 * Tests the member centre against a ServerStandIn started for each test. Profile edits are made
 * through the app's input and date dialogs, saved, then read back by opening the screen again. The
 * avatar goes through gallery pick, crop and upload, and the result of each started activity is
 * delivered by hand through Robolectric shadows. The logout test checks the My tab, the stored
 * session, and that the next user sees their own profile.
 */
package com.dratatia.ralsavex.ui.activity;

import static com.dratatia.ralsavex.ui.activity.AccountSupport.backTo;
import static com.dratatia.ralsavex.ui.activity.AccountSupport.click;
import static com.dratatia.ralsavex.ui.activity.AccountSupport.idle;
import static com.dratatia.ralsavex.ui.activity.AccountSupport.loginAs;
import static com.dratatia.ralsavex.ui.activity.AccountSupport.myTab;
import static com.dratatia.ralsavex.ui.activity.AccountSupport.next;
import static com.dratatia.ralsavex.ui.activity.AccountSupport.text;
import static com.dratatia.ralsavex.ui.activity.AppStartTest.await;
import static com.dratatia.ralsavex.ui.activity.AppStartTest.latestToastText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;

import base.fragment.base.fragment.util.PrefsUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.member.MemberCenterActivity;
import com.ralsavex.model.HttpMethods;
import com.ralsavex.model.LoginSession;
import com.soundcloud.android.crop.CropImageActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.ServerStandIn;

/**
 * Jobs 39 and 43: the member centre's profile and avatar, and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberCentreTest {
    private ServerStandIn server;
    /**
     * The Robolectric application context, used to read the session and the preferences the app
     * writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = ServerStandIn.startForTests();
        // Cleared so HttpMethods is built again with this test's application context, as MallTest
        // notes.
        HttpMethods.clearInstance();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /**
     * Tapping the user head row starts MemberCenterActivity, and next builds it from the recorded
     * intent.
     */
    private static ActivityController<MemberCenterActivity> memberCentre(ActivityController<HomeActivity> home) {
        click(home, R.id.fragment_owner_userhead_rl);
        return next(home, MemberCenterActivity.class);
    }

    /**
     * Types into the input dialog that shows and confirms it.
     */
    private static void answerInputDialog(String input) {
        // Only the newest dialog is reached, so this must directly follow the click that opened
        // the input dialog.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(input);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Idling runs the work posted by the confirm button, so the edited text is on screen
        // before the caller checks it.
        idle();
    }

    @Test
    public void theMemberCentreSavesTheProfileOnTheServerAndUploadsACroppedAvatar() throws Exception {
        loginAs("viewer");
        final ActivityController<MemberCenterActivity> centre = memberCentre(myTab());
        await(() -> "路人甲".equals(text(centre, R.id.membercenter_username_tv)));
        assertEquals("还没有填写地址", text(centre, R.id.membercenter_address_tv));
        // Level 3 starts at 30000 coins spent, level 4 at 40000; the user has spent 36120.
        assertEquals("还需消费3880果币", text(centre, R.id.membercenter_consumption_tip_tv));
        // 36120 lies 6120 into the 10000-coin span between 30000 and 40000. That is 61.2 percent,
        // which the bar shows as 61.
        assertEquals(61, ((ProgressBar) centre.get().findViewById(R.id.membercenter_grade_tip_pb)).getProgress());

        click(centre, R.id.membercenter_username_edit_tv);
        answerInputDialog("小路");
        assertEquals("小路", text(centre, R.id.membercenter_username_tv));
        click(centre, R.id.membercenter_address_tv);
        answerInputDialog("北京");
        assertEquals("地址: 北京", text(centre, R.id.membercenter_address_tv));
        click(centre, R.id.membercenter_brother_tv);
        // This picker is a framework fragment, so it is looked up through getFragmentManager, not
        // the support manager, under the tag "Datepickerdialog".
        DatePickerDialog picker = (DatePickerDialog) centre.get().getFragmentManager().findFragmentByTag("Datepickerdialog");
        // Confirming without touching the picker keeps today's date, which the next lines build to
        // compare.
        picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
        Calendar today = Calendar.getInstance();
        // Calendar months count from zero, hence the plus one. No zero padding is added, so month
        // index 2 is written as 3.
        final String birthday = today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH);
        assertEquals("生日: " + birthday, text(centre, R.id.membercenter_brother_tv));
        // The title bar's right text saves the profile, and the toast shows that the save went
        // through.
        click(centre, R.id.title_right_text);
        await(() -> "保存成功".equals(latestToastText()));

        // Opened again, the member centre shows what the server now keeps.
        final ActivityController<MemberCenterActivity> again = memberCentre(myTab());
        // The reopened screen fills its fields after loading. Once the address shows, the birthday
        // and the name are checked without waiting again.
        await(() -> ("地址: 北京").equals(text(again, R.id.membercenter_address_tv)));
        assertEquals("生日: " + birthday, text(again, R.id.membercenter_brother_tv));
        assertEquals("小路", text(again, R.id.membercenter_username_tv));

        // The avatar: a crop that wrote no image is refused.
        pickPicture(again);
        Intent emptyCrop = shadowOf(again.get()).getNextStartedActivity();
        // Writing an empty file at the crop's output path and answering RESULT_OK imitates a crop
        // that produced no image.
        new FileOutputStream(((Uri) emptyCrop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).close();
        shadowOf(again.get()).receiveResult(emptyCrop, Activity.RESULT_OK, new Intent());
        await(() -> "请上传头像图片".equals(latestToastText()));
        // A picture from the gallery, cropped square, then uploaded and served as the avatar.
        pickPicture(again);
        // This time the crop screen is really built from the started intent, so its done button
        // writes the output file.
        final ActivityController<CropImageActivity> crop = next(again, CropImageActivity.class);
        // Waits until the latest dialog has closed before tapping done.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(crop, R.id.btn_done);
        await(() -> crop.get().isFinishing());
        backTo(again, crop.get());
        await(() -> "头像上传成功".equals(latestToastText()));
        myTab();
        // Waits for the stored avatar URL to point at the uploaded image path.
        await(() -> PrefsUtils.get(app, "avatar", "").toString().contains("/img/avatar20001-"));
        // The bytes served at the stored URL must equal the cropped file byte for byte.
        try (InputStream served = new URL(PrefsUtils.get(app, "avatar", "").toString()).openStream()) {
            File cropped = new File(((Uri) crop.get().getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), served.readAllBytes());
        }
    }

    /**
     * Chooses a picture from the gallery for the avatar; the crop screen is started next.
     */
    private static void pickPicture(ActivityController<MemberCenterActivity> centre) throws Exception {
        click(centre, R.id.membercenter_avatar_iv);
        MaterialDialog choices = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog's list has no size yet. Measuring and laying it out creates its rows, so
        // child 1, the second choice, can be clicked.
        choices.getRecyclerView().measure(0, 0);
        choices.getRecyclerView().layout(0, 0, 300, 300);
        choices.getRecyclerView().getChildAt(1).performClick();
        Intent pick = shadowOf(centre.get()).getNextStartedActivity();
        // The gallery choice must start ACTION_GET_CONTENT; the test answers it with a file of its
        // own instead of a picker.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(Environment.getExternalStorageDirectory(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 200 by 120 PNG, wider than tall, which the crop step then cuts square.
            Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture comes back as the result's data URI; the crop screen is started from it
        // next.
        shadowOf(centre.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    private static void confirmLogout() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Fails if the newest dialog is not the logout confirmation.
        assertEquals("确认注销?", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    private void assertLoggedOut(ActivityController<HomeActivity> home) {
        assertEquals("点击登录", text(home, R.id.fragment_owner_login_text));
        // A logged-out My tab shows the login label and hides the grade row, and checkLogin must
        // also report no session.
        assertEquals(View.GONE, home.get().findViewById(R.id.fragment_owner_login_grade_ll).getVisibility());
        assertFalse(LoginSession.checkLogin(app));
    }

    @Test
    public void theUserLogsOutFromTheMyTabAndFromTheMemberCentre() throws Exception {
        loginAs("anchor1");
        final ActivityController<HomeActivity> first = myTab();
        // anchor1's nickname on the My tab shows the login took effect before logging out.
        await(() -> "小鱼".equals(text(first, R.id.fragment_owner_login_text)));
        click(first, R.id.fragment_owner_logout_set);
        confirmLogout();
        assertLoggedOut(first);

        // The next user sees none of the last one's profile.
        loginAs("viewer");
        ActivityController<HomeActivity> home = myTab();
        final ActivityController<MemberCenterActivity> centre = memberCentre(home);
        await(() -> "路人甲".equals(text(centre, R.id.membercenter_username_tv)));
        // viewer's own empty-address text shows, with nothing carried over from anchor1's profile.
        assertEquals("还没有填写地址", text(centre, R.id.membercenter_address_tv));
        click(centre, R.id.membercenter_user_exit_ll);
        confirmLogout();
        backTo(home, centre.get());
        assertLoggedOut(home);
    }
}
