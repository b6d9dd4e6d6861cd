package com.ralsavex.data;

import com.ralsavex.entity.ChatInfo;
import com.ralsavex.entity.NiuniuData;
import com.ralsavex.entity.NiuniuRoomData;
import com.ralsavex.entity.NiuniuRoomList;

import java.util.LinkedList;

/**
 * Process-wide state of the niuniu room being played: the room picked in the game centre, its
 * /niuniu/index data, the last game message and the chat received so far.
 */
public class AppDataHolder {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final AppDataHolder INSTANCE = new AppDataHolder();

    /** The room picked in the game centre. */
    public NiuniuRoomList.RoomEntity roomInfo;
    /** The /niuniu/index answer: room, chat server and the user's coins. */
    public NiuniuRoomData roomData;
    public NiuniuData lastNiuniuData;
    private LinkedList<ChatInfo> chatInfoList = new LinkedList<ChatInfo>();

    private AppDataHolder() {
    }

    public static AppDataHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Appends at the end, so the list runs from oldest to newest.
     */
    public void addChatInfo(ChatInfo chatInfo) {
        chatInfoList.addLast(chatInfo);
    }

    /** The live list, not a copy: the chat dialog appends to it. */
    public LinkedList<ChatInfo> getChatInfoList() {
        return chatInfoList;
    }

    public void clear() {
        roomInfo = null;
        roomData = null;
        lastNiuniuData = null;
        // A new list rather than clear(): a list handed out earlier by getChatInfoList keeps its
        // entries but is no longer this holder's list.
        chatInfoList = new LinkedList<ChatInfo>();
    }
}
