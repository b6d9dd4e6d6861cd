package com.dratatia.ralsavex.ui.activity.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratatia.ralsavex.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomWatchTest extends LiveRoomTestBase {

    @Test
    public void aRoomTappedOnTheLiveTabPlaysAndShowsItsHeadlineAndFlowers() throws Exception {
        loginAs("viewer");
        final LiveRoomActivity room = enterRoom("小鱼");
        final LinearLayout marquee = (LinearLayout) room.findViewById(R.id.liveRoom_marquee_ll);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return marquee.getChildCount() == 1;
            }
        });
        String headline = ((TextView) marquee.getChildAt(0)).getText().toString();
        assertEquals(headline, true, headline.contains("阿杰") && headline.contains("送给") && headline.contains("跑车"));
        assertEquals("小鱼", ((TextView) room.findViewById(R.id.liveRoom_nick_name)).getText().toString());
        assertEquals("36", ((TextView) room.findViewById(R.id.liveRoom_guobi_number)).getText().toString());
        assertEquals("已关注\n1", ((TextView) room.findViewById(R.id.liveRoom_follow)).getText().toString());
        assertNull(room.findViewById(R.id.liveRoom_surfaceview).getBackground());
        assertEquals(View.INVISIBLE, room.findViewById(R.id.liveRoom_loading_iv).getVisibility());
    }
}
