/*
 * Reloads the live room by calling getRoomHome(2) when a broadcast carries a true "result" extra;
 * a missing extra reads as false and does nothing.
 */
package com.dratatia.ralsavex.ui.activity.liveroom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到结果广播且结果为 true 时重新加载直播间数据
 */
class RoomResultReceiver extends BroadcastReceiver {
    final LiveRoomActivity activity;

    RoomResultReceiver(LiveRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra("result", false)) {
            activity.getRoomHome(2);
        }
    }
}
