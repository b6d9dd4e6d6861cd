package com.ralsavex.cache;

import com.ralsavex.entity.ChatInfo;
import com.ralsavex.entity.ChatRoomPersonEntity;
import com.ralsavex.entity.LiveRoomGiftJsonEntity;
import com.ralsavex.entity.LiveRoomHome;
import com.ralsavex.entity.UserStatusJsonEntity;
import com.ralsavex.utils.CacheHelper;

import java.util.ArrayList;

/**
 * Process-wide state of the live room being watched: filled by the room list and LiveRoomActivity,
 * read by the room's fragments and dialogs, and cleared when the room is left.
 */
public class LiveRoomDataCache {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final LiveRoomDataCache INSTANCE = new LiveRoomDataCache();

    public String roomId;
    public String ownerId;
    public String showId;
    public String nickname;
    public String liveStatus;
    public String chatKey;
    public String roomParams;
    public boolean loggedIn;
    /** The /room answer of this room. */
    public LiveRoomHome roomDetail;
    public CacheHelper cacheHelper;
    public LiveRoomGiftJsonEntity giftInfo;
    /** Chat and gift targets; entry 0 is "all". */
    public ArrayList<ChatRoomPersonEntity> chatPersons;
    /** The logged-in user's login status; null while nobody is logged in. */
    public UserStatusJsonEntity userStatus;
    public ChatInfo chatInfo;

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private LiveRoomDataCache() {
    }

    public static LiveRoomDataCache getInstance() {
        return INSTANCE;
    }

    /**
     * Resets every field, loggedIn included, so the next room starts with nothing left from this
     * one.
     */
    public void clear() {
        roomId = null;
        ownerId = null;
        showId = null;
        nickname = null;
        liveStatus = null;
        chatKey = null;
        roomParams = null;
        loggedIn = false;
        roomDetail = null;
        cacheHelper = null;
        giftInfo = null;
        chatPersons = null;
        userStatus = null;
        chatInfo = null;
    }
}
