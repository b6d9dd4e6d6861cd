package com.ralsavex.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import base.fragment.base.fragment.util.PrefsUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.cache.LiveRoomDataCache;
import com.ralsavex.entity.ChatRoomPersonEntity;
import com.ralsavex.entity.LiveRoomAudience;
import com.dratatia.ralsavex.ui.fragment.liveroom.LiveRoomActionListener;

/**
 * Tap on a row of the room's audience list: offers public chat, private chat or a gift to that
 * viewer and hands the choice to the room. Like the archive dialog, it needs a signed-in user.
 */
public class AudienceClickListener implements View.OnClickListener {

    /**
     * The order fixes the index the dialog hands back: 0 is public chat, 1 private chat, 2 gift.
     */
    private static final String[] ACTIONS = new String[] {"公聊", "私聊", "送礼"};

    private final Activity activity;
    private final Context context;
    private final LiveRoomAudience.AudienceEntity audience;
    private final LiveRoomActionListener listener;

    public AudienceClickListener(Activity activity, Context context, LiveRoomAudience.AudienceEntity audience,
            LiveRoomActionListener listener) {
        this.activity = activity;
        this.context = context;
        this.audience = audience;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A non-empty stored access_token is taken as signed in.
        String token = (String) PrefsUtils.get(context, "access_token", "");
        if (TextUtils.isEmpty(token)) {
            ToastUtils.showText("请先登录");
            return;
        }
        // The room's actions take a place in its chat targets: the viewer is put there once.
        ChatRoomPersonEntity person = new ChatRoomPersonEntity();
        person.personID = audience.id;
        person.name = audience.nickname;
        ArrayList<ChatRoomPersonEntity> persons = LiveRoomDataCache.getInstance().chatPersons;
        // contains and indexOf go by equals, so the position handed on is that of whichever entry
        // in the list equals person.
        if (!persons.contains(person)) {
            persons.add(person);
        }
        // Captured before the dialog opens, so every choice in the dialog uses this index.
        final int position = persons.indexOf(person);
        new AlertDialog.Builder(activity)
                .setTitle(audience.nickname)
                .setItems(ACTIONS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A which outside 0..2 does nothing.
                        switch (which) {
                        case 0:
                            listener.publicChat(position);
                            break;
                        case 1:
                            listener.privateChat(position);
                            break;
                        case 2:
                            listener.sendGiftCallBack(position);
                            break;
                        }
                    }
                })
                .show();
    }
}
