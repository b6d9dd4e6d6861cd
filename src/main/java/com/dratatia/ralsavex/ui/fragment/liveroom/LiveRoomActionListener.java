package com.dratatia.ralsavex.ui.fragment.liveroom;

/**
 * Container Activity must implement this interface
 */
public interface LiveRoomActionListener {
    /**
     * Implemented by the host activity, which is cast to this type when fragments attach.
     */
    public void goneEditText();

    /**
     * ArchiveDialogFragment always passes 1 as toUid.
     */
    public void privateChat(int toUid);


    public void publicChat(int toUid);

    void sendGiftCallBack(int toUid);
}
