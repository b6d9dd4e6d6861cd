/*
 * Checks chat in the live room of 小鱼. A public message is shown with a banned word masked. A
 * whisper to a picked person goes only to the private list. Each test logs in as a different
 * account, and the toasts carry the message-length and private-mode limits for that sender's rich
 * level.
 */
package com.dratatia.ralsavex.ui.activity.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.fragment.liveroom.LiveRoomMoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 5, chat in the room over its socket, and the rich-level rules on it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomChatTest extends LiveRoomTestBase {

    @Test
    public void aTypedMessageShowsMaskedInPublicAndAWhisperToTheAnchorInPrivate() throws Exception {
        loginAs("anchor2");
        LiveRoomActivity room = enterRoom("小鱼");
        ListView publicList = (ListView) room.findViewById(R.id.liveRoom_listView);
        // 约炮 is expected back as **, and the input field empties once the message is sent.
        say(room, "大家好 约炮吗");
        await(shows(publicList, "阿杰  说:  大家好 **吗"));
        assertEquals("", ((TextView) room.findViewById(R.id.liveRoom_msg_et)).getText().toString());

        // The chat target label opens a popup of persons; index 1 is picked as the whisper target.
        room.findViewById(R.id.liveroom_chat_who_tv).performClick();
        ListView persons = (ListView) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.liveRoom_gift_listView);
        persons.performItemClick(null, 1, 1);
        // The checkbox switches the next message into private mode.
        room.findViewById(R.id.liveRoom_msg_cbx).performClick();
        say(room, "悄悄话");
        ListView privateList = (ListView) room.findViewById(R.id.liveRoom_private_listView);
        await(shows(privateList, "小鱼  说:  悄悄话"));
        // The private list's first line names the sender and target as 阿杰 对:, ahead of the echoed
        // text.
        assertTrue(lines(privateList).get(0).trim().startsWith("阿杰  对:"));
        // The whisper must not leak into the public list.
        assertFalse(lines(publicList).toString().contains("悄悄话"));
    }

    @Test
    public void richLevelZeroMaySendSevenCharactersAndNoMore() throws Exception {
        loginAs("newbie");
        LiveRoomActivity room = enterRoom("小鱼");
        say(room, "12345678");
        // At rich level 0, eight characters are refused and the text stays in the field for
        // editing; seven go through.
        awaitToast("0富级别不能超过7个字!");
        assertEquals("12345678", ((TextView) room.findViewById(R.id.liveRoom_msg_et)).getText().toString());
        say(room, "1234567");
        await(shows((ListView) room.findViewById(R.id.liveRoom_listView), "新人  说:  1234567"));
    }

    @Test
    public void aboveLevelZeroFiftyCharactersAndPrivateModeFromLevelFour() throws Exception {
        loginAs("viewer");
        LiveRoomActivity room = enterRoom("小鱼");
        // Fifty-one characters exceed the 50-character limit above level 0.
        say(room, "123456789012345678901234567890123456789012345678901");
        awaitToast("聊天内容不能超过50个字!");
        room.findViewById(R.id.liveroom_chat_who_tv).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.liveRoom_gift_listView)).performItemClick(null, 1, 1);
        room.findViewById(R.id.liveRoom_msg_cbx).performClick();
        awaitToast("4富级别以上才能私聊!");
        // When private mode is refused, the checkbox's tag stays FALSE, since the tag carries the
        // mode.
        assertEquals(Boolean.FALSE, room.findViewById(R.id.liveRoom_msg_cbx).getTag());
    }

    @Test
    public void aWhisperNeedsRichLevelThree() throws Exception {
        loginAs("anchor3");
        LiveRoomActivity room = enterRoom("小鱼");
        LiveRoomMoreFragment more = tab(room, 2, LiveRoomMoreFragment.class);
        more.getView().findViewById(R.id.more_archives_tv).performClick();
        // Idling lets the archive dialog fragment attach before its view is looked up by tag.
        idle();
        more.getChildFragmentManager().findFragmentByTag("ArchiveDialogFragment").getView()
                .findViewById(R.id.archive_whisper_iv).performClick();
        idle();
        say(room, "你好");
        // The archive's whisper button requires rich level 3, and this account falls short.
        awaitToast("3富级别以上才能私聊!");
    }
}
