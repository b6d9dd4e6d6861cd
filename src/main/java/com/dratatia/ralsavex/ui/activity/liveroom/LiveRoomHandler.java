/*
 * Turns player event codes posted as Message.what into changes on the live room views, running on
 * the handler's thread. It holds the activity only weakly, so queued messages do not keep a closed
 * activity alive, and it also detaches or re-attaches the surface view on LivePlayer.
 */
package com.dratatia.ralsavex.ui.activity.liveroom;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.nodemedia.LivePlayer;

import com.dratatia.ralsavex.R;

import java.lang.ref.WeakReference;

/**
 * 播放器事件 UI handler
 */
class LiveRoomHandler extends Handler {

    private final WeakReference<LiveRoomActivity> activityRef;

    public LiveRoomHandler(LiveRoomActivity activity) {
        activityRef = new WeakReference<LiveRoomActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        LiveRoomActivity activity = activityRef.get();
        // Once the activity has been collected, pending messages are dropped without touching any
        // view.
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            // Shows the placeholder background and starts the activity's shared static loading
            // animation; 1001 undoes all three steps by clearing the background, hiding the image
            // and clearing its animation.
            case 1000:
                activity.liveRoom_surfaceview.setBackgroundResource(R.drawable.liveroom_video_bg_no);
                activity.liveRoom_loading_iv.setVisibility(View.VISIBLE);
                activity.liveRoom_loading_iv.startAnimation(LiveRoomActivity.loadingAnimation);
                break;
            case 1001:
                activity.liveRoom_surfaceview.setBackgroundResource(0);
                activity.liveRoom_loading_iv.setVisibility(View.INVISIBLE);
                activity.liveRoom_loading_iv.clearAnimation();
                break;
            case 1002:
                activity.liveRoom_surfaceview.setBackgroundResource(R.drawable.liveroom_video_bg_no);
                break;
            case 1004:
                activity.liveRoom_surfaceview.setBackgroundResource(R.drawable.liveroom_video_bg_no);
                break;
            // 1203 detaches the view from the player by passing null, and 1204 re-attaches it and
            // asks for a redraw with postInvalidate, which may be called from any thread.
            case 1203:
                activity.liveRoom_surfaceview.setBackgroundResource(R.drawable.ic_drawer);
                LivePlayer.setUIVIew(null);
                break;
            case 1204:
                LivePlayer.setUIVIew(activity.liveRoom_surfaceview);
                activity.liveRoom_surfaceview.postInvalidate();

                break;
            default:
                break;
        }
    }
}
