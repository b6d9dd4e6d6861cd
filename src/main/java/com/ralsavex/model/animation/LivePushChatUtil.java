/*
 * Helpers for the live-push chat room. parseChatMessage turns a server JSON message into a
 * LivePushChatInfo based on its numeric type, and createTypeJson builds a minimal {"type":n}
 * message. The remaining methods act on the broadcast session. switchCamera and toggleFlash drive
 * LivePublisher and keep the flash state as a Boolean tag on the flash ImageView, which
 * toggleFlash reads back. fillRoomState copies room fields into LivePushDataCache, and enterRoom
 * then compares that cache's roomId with a saved preference to choose which activity to open.
 */
package com.ralsavex.model.animation;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import base.fragment.base.fragment.util.KeyboardUtils;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PrefsUtils;

import cn.nodemedia.LivePublisher;

import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.entity.LivePushChatInfo;
import com.ralsavex.entity.LiveRoomHome;
import com.ralsavex.utils.ActivityLauncher;
import com.dratatia.ralsavex.R;
import com.dratatia.ralsavex.ui.activity.livepush.LiveStartActivity;
import com.dratatia.ralsavex.ui.activity.livepush.VideoLivePushUserActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePushChatUtil {

    public static LivePushChatInfo parseChatMessage(String message) {
        // These unhandled defaults are returned for unknown types, for a missing or non-integer
        // type, and whenever parsing fails before a case marks the message as handled.
        LivePushChatInfo mChatMessage = new LivePushChatInfo();
        mChatMessage.isHandle = false;
        mChatMessage.type = -1;
        try {
            JSONObject jsonMessage = new JSONObject(message);
            int mType = jsonMessage.getInt("type");
            switch (mType) {
                case 1: // 聊天消息
                    // Chat text: fuser holds the sender as nested JSON, and a missing message or
                    // user field becomes an empty string.
                    mChatMessage.isHandle = true;
                    mChatMessage.type = mType;
                    String fuser1 = jsonMessage.getString("fuser");
                    JSONObject fuserDT1 = new JSONObject(fuser1);
                    mChatMessage.message = jsonMessage.optString(
                            "message", "");
                    mChatMessage.fuserid = fuserDT1.optString("id", "");
                    mChatMessage.fusername = fuserDT1.optString(
                            "nickname", "");
                    mChatMessage.fuserlevel = fuserDT1.optString(
                            "richlevel", "");
                    break;
                case 3: // 座驾
                    // Mount messages are handled only when showInfo is true; otherwise the
                    // defaults are returned.
                    if (jsonMessage.optBoolean("showInfo",false)) {
                        mChatMessage.isHandle = true;
                        mChatMessage.type = mType;
                        String fuser3 = jsonMessage.getString("fuser");
                        JSONObject fuserDT3 = new JSONObject(fuser3);
                        mChatMessage.message = jsonMessage.optString(
                                "message", "");
                        mChatMessage.fuserid = fuserDT3.optString("id",
                                "");
                        mChatMessage.fusername = fuserDT3.optString(
                                "nickname", "");
                        mChatMessage.fuserlevel = fuserDT3.optString(
                                "richlevel", "");
                        // This getString sits outside the inner try, so a missing mount key goes
                        // to the outer catch with isHandle already true and type 3.
                        String mountDetail = jsonMessage
                                .getString("mount");
                        // Mount text that is not JSON is ignored, which leaves mountid and
                        // mountname unset while the message stays handled.
                        try{
                            JSONObject mountDT = new JSONObject(mountDetail);
                            mChatMessage.mountid = mountDT.optString(
                                    "id", "");
                            mChatMessage.mountname = mountDT.optString(
                                    "name", "");
                        }catch (JSONException e){

                        }

                    }
                    break;
                case 5: // 直播状态
                    String room = jsonMessage.getString("room");
                    JSONObject jsonRoom = new JSONObject(room);
                    // optString with no default gives an empty string when livestatus is absent.
                    String livestatus = jsonRoom.optString("livestatus");
                    // The status travels in type 5 and livestatus without marking the message as
                    // handled.
                    mChatMessage.isHandle = false;
                    mChatMessage.type = mType;
                    mChatMessage.livestatus = livestatus;
                    break;
                case 11: // 打赏礼物
                    JSONObject fuserDT;
                    JSONObject tuserDT;
                    // Both users are parsed before anything is written, so a missing or malformed
                    // fuser or tuser breaks out and keeps the unhandled defaults.
                    try {
                        String fuser = jsonMessage.getString("fuser");
                        fuserDT = new JSONObject(fuser);
                        String tuser = jsonMessage.getString("tuser");
                        tuserDT =new JSONObject(tuser);
                    } catch (JSONException e) {
                        break;
                    }
                    mChatMessage.isHandle = true;
                    mChatMessage.type = mType;
                    mChatMessage.message = jsonMessage.optString(
                            "message", "");
                    mChatMessage.fuserid = fuserDT.optString("id",
                            "");
                    mChatMessage.fusername = fuserDT.optString(
                            "nickname", "");
                    mChatMessage.fuserlevel = fuserDT.optString(
                            "richlevel", "");
                    mChatMessage.fuserAvatar = fuserDT.optString("avatar", "");
                    mChatMessage.tuserid = tuserDT.optString("id",
                            "");
                    mChatMessage.tusername = tuserDT.optString(
                            "nickname", "");
                    mChatMessage.tuserlevel = tuserDT.optString(
                            "richlevel", "");
                    // A missing gift key or bad gift JSON goes to the outer catch after isHandle
                    // and the user fields are set, which gives a partly filled type 11 message.
                    String giftDetail = jsonMessage
                            .getString("gift");
                    JSONObject jsonGift = new JSONObject(
                            giftDetail);
                    mChatMessage.giftid = jsonGift.optString("id",
                            "");
                    mChatMessage.giftname = jsonGift.optString(
                            "name", "");
                    mChatMessage.giftsortidx = jsonGift.optString(
                            "sortidx", "");
                    mChatMessage.giftnum = jsonMessage.optString(
                            "num", "");
                    mChatMessage.gifttype = jsonGift.optString(
                            "type", "");
                    mChatMessage.ext = jsonMessage.optString("ext",
                            "");
                    String showImg = jsonGift.optString("showimg",
                            "");
                    if (showImg.contains("http")) {
                        mChatMessage.showimg = showImg;
                    } else {
                        mChatMessage.showimg = "http://upload.example/upload/"
                                + showImg;
                    }
                    break;
                case 14: // 全局炫屏
                    // Logs the full raw message at error level.
                    LogUtils.error("chatRoom"," 14 " + message);
                    mChatMessage.isHandle = true;
                    mChatMessage.type = mType;
                    String fuser14 = jsonMessage.getString("fuser");
                    JSONObject fuserDT14 = new JSONObject(fuser14);
                    mChatMessage.fuserid = fuserDT14.optString("id", "");
                    mChatMessage.fusername = fuserDT14.optString(
                            "nickname", "");
                    mChatMessage.fuserlevel = fuserDT14.optString(
                            "richlevel", "");
                    String tuser14 = jsonMessage.getString("tuser");
                    JSONObject tuserDT14 = new JSONObject(tuser14);
                    mChatMessage.tuserid = tuserDT14.optString("id", "");
                    mChatMessage.tusername = tuserDT14.optString(
                            "nickname", "");
                    mChatMessage.tuserlevel = tuserDT14.optString(
                            "richlevel", "");
                    // getString makes word required. If it is absent, the outer catch returns the
                    // message with isHandle true and both users already filled.
                    mChatMessage.word = jsonMessage.getString("word");
                    break;

                case 24: // 房间暖场
                    // A room warm-up message carries no fields; only its type is recorded.
                    mChatMessage.isHandle = true;
                    mChatMessage.type = mType;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.printException(e);
        }
        return mChatMessage;
    }

    /**
     * For example, createTypeJson(5) returns {"type":5}; if put fails, the exception is logged and
     * "{}" is returned.
     */
    public static String createTypeJson(int type){
        JSONObject typeJson = new JSONObject();
        try {
            typeJson.put("type",type);
        } catch (JSONException e) {
            LogUtils.printException(e);
        }
        return typeJson.toString();
    }

    public static void closeInputPanel(Activity activity,LinearLayout layoutFace){
        // Hides the soft keyboard first and then the face panel.
        KeyboardUtils.hideSoftInput(activity);
        ChatFaceHelper.hideLayout(layoutFace);
    }

    public static void switchCamera(ImageView ivFlash){
         LivePublisher.switchCamera();
         // The flash is forced off after each switch, and the tag is reset to false so that
         // toggleFlash's stored state matches the new camera.
         LivePublisher.setFlashEnable(false);
         ivFlash.setTag(false);
         ivFlash.setBackgroundResource(R.drawable.ling_off);
    }

    public static void fillRoomState(LivePushDataCache dataCache, LiveRoomHome mainRoom){
        dataCache.ownerId = mainRoom.ownerid;
        dataCache.showId = mainRoom.showid;
        dataCache.nickname = mainRoom.nickname;
        dataCache.liveStatus = mainRoom.livestatus;
        // Stores the LiveRoomHome reference itself, alongside the copied fields.
        dataCache.roomHome = mainRoom;
    }

    /**
     * Opens LiveStartActivity only when isPreAddLiveRoom is true and the cache's roomId equals the
     * "roomid" saved in preferences; every other case opens VideoLivePushUserActivity.
     * dataCache.roomId must be non-null for the comparison.
     */
    public static void enterRoom(LivePushDataCache dataCache, boolean isPreAddLiveRoom, Activity activity){
        if (isPreAddLiveRoom) {
            String roomid = (String) PrefsUtils.get(activity, "roomid", "");
            if(dataCache.roomId.equals(roomid)) {
                //直接进入
                ActivityLauncher.start(activity, LiveStartActivity.class, null, false);
            } else {
                ActivityLauncher.start(activity, VideoLivePushUserActivity.class, null, false);
            }
        } else {
            ActivityLauncher.start(activity, VideoLivePushUserActivity.class, null, false);
        }
    }

    /**
     * Makes the same choice as the Activity overload. An Activity argument binds to that overload
     * at compile time, and any other Context binds to this one.
     */
    public static void enterRoom(LivePushDataCache dataCache, boolean isPreAddLiveRoom, Context context){
        if (isPreAddLiveRoom) {
            String roomid = (String) PrefsUtils.get(context, "roomid", "");
            if(dataCache.roomId.equals(roomid)) {
                //直接进入
                ActivityLauncher.start(context, LiveStartActivity.class, null, false);
            } else {
                ActivityLauncher.start(context, VideoLivePushUserActivity.class, null, false);
            }
        } else {
            ActivityLauncher.start(context, VideoLivePushUserActivity.class, null, false);
        }
    }



    public static void toggleFlash(ImageView ivFlash){
        boolean flashMode = false;
        // The tag must already hold a Boolean, such as the one switchCamera sets; a null tag fails
        // when it is unboxed.
        boolean tmpMode = (Boolean)ivFlash.getTag();
        int result = -1;
        // Requests the opposite of the current state.
        if (tmpMode) {
            result = LivePublisher.setFlashEnable(false);
        } else {
            result = LivePublisher.setFlashEnable(true);
        }
        // A result of -1 keeps the previous state and icon, 0 means off, and any other value means
        // on. Example: tag true, setFlashEnable(false) returns 0, so the icon becomes ling_off and
        // the tag becomes false.
        if (result == -1) {
            flashMode = tmpMode;
        } else if (result == 0) {
            ivFlash.setImageResource(R.drawable.ling_off);
            flashMode = false;
        } else {
            ivFlash.setImageResource(R.drawable.ling_on);
            flashMode = true;
        }
        ivFlash.setTag(flashMode);
    }


}
