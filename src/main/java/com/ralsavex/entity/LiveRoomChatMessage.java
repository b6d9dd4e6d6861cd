/*
 * Wraps one chat message string, set through the constructor.
 */
package com.ralsavex.entity;

public class LiveRoomChatMessage {

    public String chatMessage;

    public LiveRoomChatMessage(String chatMessage)
    {
        this.chatMessage = chatMessage;
    }
}
