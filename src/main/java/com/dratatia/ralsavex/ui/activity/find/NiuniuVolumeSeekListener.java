/*
 * Keeps the volume icon and the music-stream volume in step with the seek bar. fromUser is not
 * checked, so changes set from code apply too. The progress value is passed straight through as
 * the volume index with no scaling, so the bar's range decides which volumes can be reached.
 */
package com.dratatia.ralsavex.ui.activity.find;

import android.widget.SeekBar;

import com.dratatia.ralsavex.R;

/**
 * Volume seek bar: shows the muted icon at 0 and sets music volume to the bar value.
 */
class NiuniuVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final NiuNiuRoomActivity activity;

    NiuniuVolumeSeekListener(NiuNiuRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress == 0) {
            this.activity.nn_volume_iv.setImageResource(R.drawable.svg_volume_off);
        } else {
            this.activity.nn_volume_iv.setImageResource(R.drawable.svg_volume_up);
        }
        this.activity.mAudioManager.setStreamVolume(3, progress, 8);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
