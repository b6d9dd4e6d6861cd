package com.ralsavex.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PrefsUtils;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.error.AppException;
import com.base.http.parser.GsonParser;
import com.dratatia.ralsavex.R;
import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.cache.LiveRoomDataCache;
import com.ralsavex.entity.ChatRoomPersonEntity;
import com.ralsavex.entity.UserStatusJsonEntity;
import com.ralsavex.staticvariable.CguouguoEnum;
import com.ralsavex.staticvariable.UrlConstants;
import com.ralsavex.utils.FormEncoder;
import com.ralsavex.utils.danmu.DanmuControl;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Helpers of the home list and the live rooms: request bodies, the watch history, the signed-in
 * user's status and the room menu rows.
 */
public class LiveHomeLogic {

    /**
     * The form body of /room/list for one page of a home channel.
     */
    public static String buildRoomListJson(int page, int onlinePersonNum, int channel, String area) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        // onlinePersonNum is sent as "num" and channel as "label".
        params.put("num", String.valueOf(onlinePersonNum));
        params.put("label", String.valueOf(channel));
        params.put("area", area);
        return FormEncoder.encode(params, "UTF-8");
    }

    /**
     * The form body of /room for the cached room.
     */
    public static String buildRoomParams(LiveRoomDataCache cache) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("rid", cache.roomId);
        return FormEncoder.encode(params, "UTF-8");
    }

    public static String buildChatKey(LiveRoomDataCache cache) {
        // Example: room "123" gives "chat_123". A null roomId gives "chat_null".
        return "chat_" + cache.roomId;
    }

    /**
     * Puts the room first in the watch history "roomIds", a comma-separated list of room ids that
     * HistoryActivity sends to the server.
     */
    public static void recordRoomView(Context context, String roomId) {
        // The new id goes first, followed by the saved ids in order without it, so each room
        // appears once with the newest at the front.
        StringBuilder history = new StringBuilder(roomId);
        // The default "-1" means no history has been saved yet.
        String saved = (String) PrefsUtils.get(context, "roomIds", "-1");
        if (!"-1".equals(saved)) {
            // Example: saved "7,3,9" and roomId "3" give "3,7,9"; with nothing saved the result is
            // just "3".
            for (String id : saved.split(",")) {
                if (!id.equals(roomId)) {
                    history.append(',').append(id);
                }
            }
        }
        PrefsUtils.put(context, "roomIds", history.toString());
    }

    /**
     * Entry 0 is everyone in the room and entry 1 the anchor.
     */
    public static ArrayList<ChatRoomPersonEntity> loadChatPersons(LiveRoomDataCache cache) {
        ArrayList<ChatRoomPersonEntity> persons = new ArrayList<ChatRoomPersonEntity>();
        ChatRoomPersonEntity all = new ChatRoomPersonEntity();
        // Id "0" marks the everyone entry, which stays at index 0.
        all.personID = "0";
        all.name = MyApplication.getContext().getString(R.string.btn_msg_all);
        persons.add(all);
        ChatRoomPersonEntity anchor = new ChatRoomPersonEntity();
        // Taken from the cache, so ownerId and nickname must be set before this runs.
        anchor.personID = cache.ownerId;
        anchor.name = cache.nickname;
        persons.add(anchor);
        return persons;
    }

    /**
     * Loads the signed-in user's status (rich level, coins) into the live room cache; the chat
     * checks read it before sending.
     */
    public static void loadUserInfo(Context context, String tag) {
        requestLoginStatus(context, tag, new GsonParser<UserStatusJsonEntity>() {
            @Override
            public void onSuccess(UserStatusJsonEntity result) {
                // Only status "1" replaces the cached status. A failed answer keeps the previous
                // one, which may be null.
                if (result != null && "1".equals(result.status)) {
                    LiveRoomDataCache.getInstance().userStatus = result;
                }
            }

            @Override
            public void onFailure(AppException e) {
                LogUtils.printException(e);
            }
        });
    }

    /**
     * Loads the signed-in user's status into the phone live cache, which the chat checks read, and
     * marks that user's own danmaku.
     */
    public static void startDanmu(Context context, String tag, final DanmuControl danmuControl) {
        requestLoginStatus(context, tag, new GsonParser<UserStatusJsonEntity>() {
            @Override
            public void onSuccess(UserStatusJsonEntity result) {
                if (result != null && "1".equals(result.status)) {
                    // This goes to the phone live cache, not to LiveRoomDataCache as loadUserInfo
                    // does.
                    LivePushDataCache.getInstance().userStatus = result;
                    // The user id must be a decimal int. parseInt throws NumberFormatException on
                    // anything else.
                    danmuControl.setUserId(Integer.parseInt(result.user.id));
                }
            }

            @Override
            public void onFailure(AppException e) {
                LogUtils.printException(e);
            }
        });
    }

    /**
     * The tag lets the screen cancel the request when it closes.
     */
    private static void requestLoginStatus(Context context, String tag, GsonParser<UserStatusJsonEntity> parser) {
        Request request = new Request(UrlConstants.loginStatusUrl, Request.RequestMethod.POST,
                Request.RequestTool.URLCONNECTION);
        FormEncoder.addCommonHeaders(request, context);
        request.setCallback(parser);
        // The body carries no form fields.
        request.body = FormEncoder.encode(new HashMap<String, String>(), "UTF-8");
        request.retries = 0;
        // Requests sharing this tag are cancelled together.
        request.setTag(tag);
        RequestManager.getInstance().enqueue(request);
    }

    /**
     * The row offers the other orientation.
     */
    public static void updateFullScreenMenu(CguouguoEnum.LiveRoomFullScreenFlag flag, View menu) {
        TextView text = (TextView) menu.findViewById(R.id.liveRoom_menu_fullScreen_tv);
        // Any flag other than FULLSCREEN, null included, shows "全屏".
        text.setText(flag == CguouguoEnum.LiveRoomFullScreenFlag.FULLSCREEN ? "竖屏" : "全屏");
    }

    /**
     * The row offers the other mode, as SoundToggleListener sets it after a tap.
     */
    public static void updateSoundMenu(CguouguoEnum.LiveRoomFullSoundVideoFlag flag, View menu) {
        ImageView image = (ImageView) menu.findViewById(R.id.liveRoom_menu_sound_iv);
        TextView text = (TextView) menu.findViewById(R.id.liveRoom_menu_sound_tv);
        // In SOUND mode the text is R.string.look. Any other flag, null included, takes the else
        // branch.
        if (flag == CguouguoEnum.LiveRoomFullSoundVideoFlag.SOUND) {
            image.setBackgroundResource(R.drawable.liveroom_hear);
            text.setText(R.string.look);
        } else {
            image.setBackgroundResource(R.drawable.liveroom_eye);
            text.setText(R.string.hear);
        }
    }

    /**
     * isFollow "0" means the anchor is not followed yet.
     */
    public static void updateFollowMenu(String isFollow, View menu) {
        TextView text = (TextView) menu.findViewById(R.id.liveRoom_menu_like_tv);
        // Any value other than "0", null included, shows the followed label.
        text.setText("0".equals(isFollow) ? R.string.follow_singer : R.string.follow_singer_had);
    }
}
