/*
 * Covers four ways a guest in a room gets signed in once their first chat message brings up the
 * login popup: password, registering from the popup's link, QQ and WeChat. Each test saves the
 * chat service running before login, shows the popup through loginPopup and completes one sign-in.
 * chatsAs then waits for a socket on a different service and sends the held text again. The QQ and
 * WeChat classes are told beforehand what sign-in to answer, and both answers are cleared after
 * each test.
 */
package com.dratatia.ralsavex.ui.activity.liveroom;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.member.MemberRegisterActivity;
import com.dratatia.ralsavex.wxapi.WXEntryActivity;
import com.ralsavex.service.ChatSocketService;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 6: a guest who chats in the room is asked to log in there, by password, QQ or WeChat, and then
 * chats under their own name.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomLoginTest extends LiveRoomTestBase {

    /**
     * Clearing both answers keeps one test's QQ or WeChat sign-in from carrying into the next.
     */
    @After
    public void signOutOfTheStandIns() {
        Tencent.setSignInAnswer(null, null);
        WXAPIFactory.setSignInAnswer(null);
    }

    /** A guest's message opens the login popup. */
    private View loginPopup(LiveRoomActivity room) {
        say(room, "我来了");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Returns null if the message went out without the popup showing.
        return popup.isShowing() ? popup.getContentView() : null;
    }

    /** After the login the room's socket reconnects with the user's token and the message goes out. */
    private void chatsAs(LiveRoomActivity room, ChatSocketService guestService, String nickname) throws Exception {
        awaitToast("登陆成功");
        // The guest's service is passed so the wait ignores its old socket and holds until a new
        // one is open and the user's status is loaded.
        awaitRoomSocket(guestService);
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        // The input still holds the message the popup interrupted, so tapping send again posts it
        // under the new name.
        room.findViewById(R.id.liveRoom_msg_send_tv).performClick();
        await(shows((ListView) room.findViewById(R.id.liveRoom_listView), nickname + "  说:  我来了"));
    }

    @Test
    public void withAPassword() throws Exception {
        LiveRoomActivity room = enterRoom("小鱼");
        // Kept to tell the socket opened before login from the one opened after it.
        ChatSocketService guest = chatService();
        View form = loginPopup(room);
        ((EditText) form.findViewById(R.id.liveRoom_login_username_et)).setText("viewer");
        ((EditText) form.findViewById(R.id.liveRoom_login_userPassword_et)).setText("123456");
        form.findViewById(R.id.liveRoom_login_bt).performClick();
        // 路人甲 is the nickname the server gives the user viewer.
        chatsAs(room, guest, "路人甲");
    }

    @Test
    public void byRegisteringThroughThePopupsLink() throws Exception {
        LiveRoomActivity room = enterRoom("小鱼");
        ChatSocketService guest = chatService();
        loginPopup(room).findViewById(R.id.liveRoom_register_bt).performClick();
        // Peeked, not taken, so this same request can be answered with the register screen's
        // result below.
        Intent asked = shadowOf(room).peekNextStartedActivity();
        final MemberRegisterActivity register = startNext(room, MemberRegisterActivity.class);
        // The register screen loads a captcha id after it opens, and the server is then asked for
        // the captcha answer by that id.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReflectionHelpers.getField(register, "captcha_id") != null;
            }
        });
        ((EditText) register.findViewById(R.id.member_register_username_et)).setText("fan15");
        ((EditText) register.findViewById(R.id.member_register_userpassword_et)).setText("abc123");
        ((EditText) register.findViewById(R.id.member_register_repeatpassword_et)).setText("abc123");
        String captcha = server.captcha((String) ReflectionHelpers.getField(register, "captcha_id"));
        ((EditText) register.findViewById(R.id.member_register_inputcode_et)).setText(captcha);
        register.findViewById(R.id.member_register_agree_cb).performClick();
        register.findViewById(R.id.member_register_bt).performClick();
        awaitToast("注册成功");
        // Robolectric does not hand the result back by itself, so the register screen's result
        // code and intent are given to the room here.
        shadowOf(room).receiveResult(asked, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        chatsAs(room, guest, "fan15");
    }

    @Test
    public void withQq() throws Exception {
        Tencent.setSignInAnswer("qq-token", "qq-openid");
        LiveRoomActivity room = enterRoom("小鱼");
        ChatSocketService guest = chatService();
        loginPopup(room).findViewById(R.id.liveRoom_login_qq_tv).performClick();
        chatsAs(room, guest, "QQ用户");
    }

    @Test
    public void withWeChat() throws Exception {
        WXAPIFactory.setSignInAnswer("wx-code");
        LiveRoomActivity room = enterRoom("小鱼");
        ChatSocketService guest = chatService();
        loginPopup(room).findViewById(R.id.liveRoom_login_wx_tv).performClick();
        // The click starts WXEntryActivity from the application, not the room, so the test starts
        // it to deliver the WeChat code.
        start(WXEntryActivity.class, shadowOf(app).getNextStartedActivity());
        chatsAs(room, guest, "微信用户");
    }
}
