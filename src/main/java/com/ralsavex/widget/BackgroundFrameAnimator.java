/*
 * Cycles an ImageView's background through an array of drawable resources using the view's own
 * message queue. The constructor shows the first frame at once and posts the second. Each posted
 * runnable sets its frame and then posts the next one, wrapping from the last index back to zero.
 * Only one runnable is pending at a time, and stop() cancels it.
 */
package com.ralsavex.widget;

import android.widget.ImageView;

public class BackgroundFrameAnimator {

    ImageView imageView;
    int[] frames;
    int lastIndex;
    private Runnable frameRunnable;
    private Runnable pendingFrame;
    private int frameDuration;
    private long lastDelay;

    public BackgroundFrameAnimator(ImageView imageView, int[] frames, int delay) {
        this.imageView = imageView;
        this.frames = frames;
        this.frameDuration = delay;
        // Wrap point for the cycle; the frames array must hold at least one entry because
        // frames[0] is read next.
        lastIndex = this.frames.length - 1;

        this.imageView.setBackgroundResource(this.frames[0]);
        scheduleFrame(1);
    }

    final void scheduleFrame(final int index) {
        this.frameRunnable = new Runnable() {
            @Override
            public void run() {
                imageView.setBackgroundResource(frames[index]);
                if (index == lastIndex)
                    scheduleFrame(0);
                else
                    scheduleFrame(index + 1);
            }
        };
        // Every frame waits frameDuration milliseconds, except that the last frame waits lastDelay
        // when that is positive.
        long delay = index == lastIndex && lastDelay > 0 ? lastDelay : frameDuration;
        imageView.postDelayed(frameRunnable, delay);
    }

    public void stop() {
        if (pendingFrame != null)
            imageView.removeCallbacks(pendingFrame);
        if (frameRunnable != null)
            imageView.removeCallbacks(frameRunnable);
        pendingFrame = null;
        frameRunnable = null;
        // Dropping the view means stop() ends this animator; it has no restart path.
        imageView = null;
    }
}
