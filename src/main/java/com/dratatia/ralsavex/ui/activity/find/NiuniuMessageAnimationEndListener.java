/*
 * When a gift-tip animation finishes, the next queued ChatInfo, if any, is taken from the
 * activity's chatInfoQueue and shown with showGiftTipAnim, so queued tips play one after another.
 * If the queue is empty, nothing happens.
 */
package com.dratatia.ralsavex.ui.activity.find;

import android.animation.Animator;

import com.ralsavex.entity.ChatInfo;
import com.ralsavex.model.animation.AnimationEndListener;

/**
 * Locks the queue so the empty check and poll happen together.
 */
class NiuniuMessageAnimationEndListener implements AnimationEndListener {
    final NiuNiuRoomActivity activity;

    NiuniuMessageAnimationEndListener(NiuNiuRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationFinished(Animator animator) {
        synchronized (this.activity.chatInfoQueue) {
            if (!this.activity.chatInfoQueue.isEmpty()) {
                this.activity.showGiftTipAnim((ChatInfo) this.activity.chatInfoQueue.poll());
            }
        }
    }
}
