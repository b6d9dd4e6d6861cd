/*
 * A Runnable that starts two new 200 ms translationY animations, each from the view's current
 * offset to a fixed target. Running it twice therefore leaves the overlays at the same offsets.
 * The video touch listener animates both overlays back to 0 on press.
 */
package com.dratatia.ralsavex.ui.activity.find;

import base.fragment.base.fragment.util.ScreenUtils;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Slides singer info up 20 dp and the volume area down 18 dp over 200 ms.
 */
class NiuniuSingerInfoHider implements Runnable {
    final NiuNiuRoomActivity activity;

    NiuniuSingerInfoHider(NiuNiuRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ObjectAnimator.ofFloat(activity.nn_singer_info_rl, "translationY", new float[]{-ScreenUtils.dp2px(20.0f)}).setDuration(200).start();
        ObjectAnimator.ofFloat(activity.nn_volume_area_rl, "translationY", new float[]{ScreenUtils.dp2px(18.0f)}).setDuration(200).start();
    }
}
