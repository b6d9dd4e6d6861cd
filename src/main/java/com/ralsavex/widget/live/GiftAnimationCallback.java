package com.ralsavex.widget.live;

/**
 * Told when a gift effect view has finished and removed itself, so the next gift can play.
 */
public interface GiftAnimationCallback {
    /**
     * Called once per effect view, after its last animation has ended.
     */
    void callbackPlay();
}
