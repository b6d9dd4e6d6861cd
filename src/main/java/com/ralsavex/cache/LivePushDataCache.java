package com.ralsavex.cache;

import com.ralsavex.entity.LiveRoomAudience;
import com.ralsavex.entity.LiveRoomGiftJsonEntity;
import com.ralsavex.entity.LiveRoomHome;
import com.ralsavex.entity.UserMessageJsonEntity;
import com.ralsavex.entity.UserStatusJsonEntity;
import com.ralsavex.utils.CacheHelper;

import java.util.ArrayList;

/**
 * Process-wide state of the phone live-push room (anchor or viewer), shared by the push screens and
 * cleared when the push room is left.
 */
public class LivePushDataCache {

    /**
     * Created with the class, so getInstance never returns null and every screen shares one
     * object.
     */
    private static final LivePushDataCache INSTANCE = new LivePushDataCache();

    /** Id of the push room; the anchor's own room falls back to the saved "roomid". */
    public String roomId;
    public String userId;
    public String nickname;
    public String ownerId;
    public String showId;
    public String liveStatus;
    /** Room title (the room's priwelcome); empty falls back to the saved "priwelcome". */
    public String roomTitle;
    /** Ids of the rooms listed where this room was picked. */
    public ArrayList<String> roomIdList = new ArrayList<String>();
    public ArrayList<String> roomNames;

    /** 1 = anchor, 0 = viewer. */
    public int role;
    /** 1 = the anchor pushes their own room (the user id is the room id). */
    public int userType;
    /** Source of the profile dialog: 0 = audience list, 1 = chat user. */
    public int profileSource;
    /** Position of the tapped viewer in audience.viewers. */
    public int audiencePosition;
    /** Camera picked before going live, 0 or 1. */
    public int cameraId;
    /** Flash state picked before going live, 1 = on. */
    public int flashState;
    public int liveType;
    public int playState;

    public boolean isLogin;
    public boolean isLiving;

    public CacheHelper cacheHelper;
    public LiveRoomGiftJsonEntity giftEntity;
    public LiveRoomAudience audience;
    /** The chat user whose profile is shown. */
    public UserMessageJsonEntity userMessage;
    /** The /room answer of this room. */
    public LiveRoomHome roomHome;
    public UserStatusJsonEntity userStatus;

    private LivePushDataCache() {
    }

    public static LivePushDataCache getInstance() {
        return INSTANCE;
    }

    /**
     * Leaves userId and ownerId (the user and the anchor of the room just left): the end-of-show
     * dialog reads them after the room has released this cache.
     */
    public void clear() {
        roomId = null;
        nickname = null;
        showId = null;
        liveStatus = null;
        roomTitle = null;
        // A new list rather than clearing it: whoever holds the old list keeps its contents, and
        // roomIdList is never null.
        roomIdList = new ArrayList<String>();
        // roomNames, unlike roomIdList, is null after clear.
        roomNames = null;
        // With role and userType at 0, a cleared cache reads as a viewer who is not pushing their
        // own room.
        role = 0;
        userType = 0;
        profileSource = 0;
        audiencePosition = 0;
        cameraId = 0;
        flashState = 0;
        liveType = 0;
        playState = 0;
        isLogin = false;
        isLiving = false;
        // The entity fields are null after clear, so code that runs later must check them.
        cacheHelper = null;
        giftEntity = null;
        audience = null;
        userMessage = null;
        roomHome = null;
        userStatus = null;
    }
}
