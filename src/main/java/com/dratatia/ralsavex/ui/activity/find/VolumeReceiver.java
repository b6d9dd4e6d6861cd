package com.dratatia.ralsavex.ui.activity.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Keeps the niuniu room's volume bar in step with the music volume when it is changed outside the
 * bar (e.g. with the hardware keys); registered for "android.media.VOLUME_CHANGED_ACTION".
 */
class VolumeReceiver extends BroadcastReceiver {
    final NiuNiuRoomActivity activity;

    VolumeReceiver(NiuNiuRoomActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads the live music volume rather than the broadcast extras, so the bar always ends at the
     * real level.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The bar's listener then switches the volume icon.
        activity.nn_volume_sb.setProgress(activity.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
