/*
 * Callback through which ViewerCloseDialogFragment reports the user closing it, or the fetched
 * room list with its first live room.
 */
package com.dratatia.ralsavex.ui.fragment.livepush;

import java.util.ArrayList;

public abstract interface ViewerCloseListener
{
  public abstract void onClose();

  public abstract void onRoomsReady(ArrayList<String> roomIds, String firstRoomId, String welcome, boolean hasLiveRoom);
}
