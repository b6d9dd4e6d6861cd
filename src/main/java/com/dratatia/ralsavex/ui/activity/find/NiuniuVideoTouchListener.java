/*
 * Touch listener on the video area. It keeps the last seen finger Y in the activity's volumeDownY,
 * which is -1 after release. A press records the start point, cancels any pending hide of the
 * overlays and slides them back to rest. Each move compares against the previous event, not the
 * press point, and then updates volumeDownY. So a slow drag that moves under 10 px per event
 * changes nothing, while a faster one steps the volume once per event.
 */
package com.dratatia.ralsavex.ui.activity.find;

import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Drag on the video: a vertical move of more than 10 px since the last event steps music volume up
 * (finger moves up) or down. Press shows the overlays; release restarts the hide timer.
 */
class NiuniuVideoTouchListener implements View.OnTouchListener {
    final NiuNiuRoomActivity activity;

    NiuniuVideoTouchListener(NiuNiuRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case 0:
                activity.volumeDownY = (int) event.getY();
                ObjectAnimator.ofFloat(activity.nn_singer_info_rl, "translationY", new float[]{0.0f}).setDuration(200).start();
                ObjectAnimator.ofFloat(activity.nn_volume_area_rl, "translationY", new float[]{0.0f}).setDuration(200).start();
                activity.nn_singer_info_rl.removeCallbacks(activity.hideSingerInfoRunnable);
                break;
            case 1:
                activity.volumeDownY = -1;
                activity.nn_singer_info_rl.postDelayed(activity.hideSingerInfoRunnable, NiuNiuRoomActivity.HIDE_SINGER_INFO_DURATION);
                break;
            case 2:
                // Y grows downward, so a positive previous-minus-current means the finger went up.
                // For example, 300 then 285 is 15 px up and raises the volume one step; 300 then
                // 295 is only 5 px and does nothing.
                if (((float) activity.volumeDownY) - event.getY() > 10.0f) {
                    activity.mAudioManager.adjustStreamVolume(3, 1, 8);
                }
                if (event.getY() - ((float) activity.volumeDownY) > 10.0f) {
                    activity.mAudioManager.adjustStreamVolume(3, -1, 8);
                }
                activity.volumeDownY = (int) event.getY();
                break;
            default:
                break;
        }
        // Returning false lets the container's click listener still fire.
        return false;
    }
}
