/*
 * Drives the anchor application form in Robolectric against a server started for each test. One
 * test fills in the name, phone and ID number, adds two gallery photos cropped square and submits,
 * then checks that the server reports the user as applying. The other test walks the form's checks
 * in order. pickPhoto and crop work as a pair for each photo: pickPhoto answers the gallery
 * request and returns the crop request the form then makes, and crop runs CropImageActivity on
 * that request and hands its result back to the form.
 */
package com.dratatia.ralsavex.ui.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.livepush.PushRoomSupport;
import com.soundcloud.android.crop.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.ServerStandIn;

/**
 * Job 22: applying to be an anchor, with two photos cropped square; and the form's checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplySingerTest {
    private ServerStandIn server;
    private PushRoomSupport app;

    @Before
    public void startServer() throws Exception {
        server = ServerStandIn.startForTests();
        // The PushRoomSupport constructor clears HttpMethods' instance, so the app's HTTP client
        // is rebuilt for this test's new application.
        app = new PushRoomSupport(server);
        // A device has its camera folder, where the app puts the cropped photos.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
    }

    @After
    public void stopServer() throws Exception {
        // The helper is stopped before the server so that the chat service, if one was started, is
        // destroyed while the server is still up.
        app.stop();
        server.stop();
    }

    /**
     * Setting an empty string clears a field, which the check test uses to step back to earlier
     * checks between rows.
     */
    private static void fill(Activity apply, String name, String phone, String idCard) {
        ((EditText) apply.findViewById(R.id.auth_apply_name_et)).setText(name);
        ((EditText) apply.findViewById(R.id.auth_apply_mobileNumber_et)).setText(phone);
        ((EditText) apply.findViewById(R.id.auth_apply_idCard_et)).setText(idCard);
    }

    /**
     * Taps the photo, picks "from the gallery" and answers the picker with a photo; the crop screen
     * it then opens is left to the caller.
     */
    private ShadowActivity.IntentForResult pickPhoto(Activity apply, int photoView) throws Exception {
        apply.findViewById(photoView).performClick();
        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Idling lets the chooser's list lay out; otherwise the view holder at position 1, the
        // gallery entry, does not exist yet.
        app.idle();
        chooser.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The view id is part of the file name, so the two photos of one test do not overwrite
        // each other.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + photoView + ".png");
        // The image is 300 by 200, wider than it is tall, so a 1:1 crop has to cut it.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The file's URI is delivered as the picker's OK result, and the form answers it by
        // starting the crop screen that is checked next.
        shadowOf(apply).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        return crop;
    }

    /**
     * The crop screen, square, done as offered; its answer goes back to the form.
     */
    private void crop(Activity apply, ShadowActivity.IntentForResult crop) throws Exception {
        // A missing extra reads as the default 0, so these checks fail rather than pass when no
        // aspect is sent.
        assertEquals(1, crop.intent.getIntExtra("aspect_x", 0));
        assertEquals(1, crop.intent.getIntExtra("aspect_y", 0));
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Done does nothing until the crop frame is up.
        app.await(() -> {
            cropper.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
            return cropper.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The cropper's own result intent goes back under the form's original crop request, as the
        // system would route it.
        shadowOf(apply).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
    }

    @Test
    public void aTrialAnchorAppliesWithTheFormAndTwoCroppedPhotos() throws Exception {
        app.login("anchor4");
        AuthLiveStartActivity start = app.openTheCentreTab();
        // anchor4 is not approved yet, so the centre tab asks first; the positive button leads to
        // the form.
        app.awaitDialog("您还未通过审核").getActionButton(DialogAction.POSITIVE).performClick();
        ApplySingerActivity apply = app.startedFrom(start, ApplySingerActivity.class);

        fill(apply, "张三", "13812345678", "11010119900307123X");
        crop(apply, pickPhoto(apply, R.id.auth_apply_idCard_iv));
        crop(apply, pickPhoto(apply, R.id.auth_apply_titlePage_iv));
        // The agree button is what sends the form once every check passes.
        apply.findViewById(R.id.auth_apply_agree_bt).performClick();
        MaterialDialog done = app.awaitDialog("提示");
        assertEquals("资料上传成功，请耐心等待！", done.getContentView().getText().toString());
        // After a successful send, the server's login status for this session carries rapplying
        // "1"; the other test expects "0" when nothing was sent.
        assertTrue(app.post("/user/getLoginStatus", app.token(), "").contains("\"rapplying\":\"1\""));
        done.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(apply.isFinishing());
    }

    @Test
    public void theFormIsCheckedInOrderAndNothingIsSentUntilItPasses() throws Exception {
        app.login("anchor4");
        // The form is built directly here, without the centre tab, since only its checks are
        // exercised.
        Activity apply = Robolectric.buildActivity(ApplySingerActivity.class).setup().get();
        // Each row holds a name, a phone, an ID number and the expected toast, and each row passes
        // every check of the rows above it, so the list also fixes the order of the checks. For
        // example, "Tom" fails the name format before any length check, "张" is one character
        // against the 2 to 15 range, "2381234567" fails the phone format, and a 16-character ID
        // fails the ID format.
        String[][] cases = {
                {"", "", "", "请输入姓名"},
                {"Tom", "", "", "姓名格式不正确"},
                {"张", "", "", "姓名长度为2到15个字"},
                {"张三", "", "", "请输入手机号"},
                {"张三", "2381234567", "", "手机号格式不正确"},
                {"张三", "13812345678", "", "请输入身份证号"},
                {"张三", "13812345678", "1101011990030712", "身份证号格式不正确"},
                {"张三", "13812345678", "110101199003071234", "请上传身份证照片"},
        };
        for (String[] form : cases) {
            fill(apply, form[0], form[1], form[2]);
            apply.findViewById(R.id.auth_apply_agree_bt).performClick();
            // The message names the failing row as name/phone/ID.
            assertEquals(form[0] + "/" + form[1] + "/" + form[2], form[3], PushRoomSupport.toastText());
        }
        // With the ID card photo and no cover photo.
        Intent crop = pickPhoto(apply, R.id.auth_apply_idCard_iv).intent;
        // An empty OK result to the crop request is enough to get past the ID photo check, as the
        // next toast shows.
        shadowOf(apply).receiveResult(crop, Activity.RESULT_OK, new Intent());
        apply.findViewById(R.id.auth_apply_agree_bt).performClick();
        assertEquals("请上传直播封面", PushRoomSupport.toastText());
        app.idle();
        // Neither a dialog nor a server change may follow a failed check.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(app.post("/user/getLoginStatus", app.token(), "").contains("\"rapplying\":\"0\""));
    }
}
