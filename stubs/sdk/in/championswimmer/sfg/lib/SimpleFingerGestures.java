// Stand-in for SimpleFingerGestures, which no registry serves: a touch listener that tells swipes,
// pinches and double taps, and with how many fingers.
package in.championswimmer.sfg.lib;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Arrays;

/**
 * Reads one gesture from the first finger down to the last finger up, then tells the listener:
 * with two or more fingers whose spread changed more than they moved, a pinch (closer) or an
 * unpinch (apart); else, past the touch slop, a swipe in the direction the fingers moved most on
 * average; else a tap, and a second tap with as many fingers within the double-tap time is a
 * double tap. Durations are in ms, distances in pixels.
 */
public class SimpleFingerGestures implements View.OnTouchListener {

    /** Gestures with their finger count, duration (ms) and distance (px). */
    public interface OnFingerGestureListener {
        boolean onSwipeUp(int fingers, long gestureDuration, double gestureDistance);

        boolean onSwipeDown(int fingers, long gestureDuration, double gestureDistance);

        boolean onSwipeLeft(int fingers, long gestureDuration, double gestureDistance);

        boolean onSwipeRight(int fingers, long gestureDuration, double gestureDistance);

        boolean onPinch(int fingers, long gestureDuration, double gestureDistance);

        boolean onUnpinch(int fingers, long gestureDuration, double gestureDistance);

        boolean onDoubleTap(int fingers);
    }

    private static final String TAG = "SimpleFingerGestures";
    /** Pointer ids followed; fingers with higher ids are not counted. */
    private static final int MAX_POINTERS = 10;

    private boolean debug;
    private boolean consumeTouchEvents;
    private OnFingerGestureListener listener;

    private final float[] startX = new float[MAX_POINTERS];
    private final float[] startY = new float[MAX_POINTERS];
    private final float[] endX = new float[MAX_POINTERS];
    private final float[] endY = new float[MAX_POINTERS];
    private final boolean[] seen = new boolean[MAX_POINTERS];
    private int fingers;
    private long downTime;
    private long lastTapTime;
    private int lastTapFingers;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Whether onTouch reports the events as used, so the view gets none of them. */
    public void setConsumeTouchEvents(boolean consumeTouchEvents) {
        this.consumeTouchEvents = consumeTouchEvents;
    }

    public void setOnFingerGestureListener(OnFingerGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Arrays.fill(seen, false);
                fingers = 0;
                downTime = event.getEventTime();
                startPointer(event, 0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startPointer(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_UP:
                movePointers(event);
                break;
            case MotionEvent.ACTION_UP:
                movePointers(event);
                finish(view, event.getEventTime() - downTime, event.getEventTime());
                break;
            default:
                break;
        }
        return consumeTouchEvents;
    }

    private void startPointer(MotionEvent event, int index) {
        int id = event.getPointerId(index);
        if (id >= MAX_POINTERS) {
            return;
        }
        seen[id] = true;
        startX[id] = endX[id] = event.getX(index);
        startY[id] = endY[id] = event.getY(index);
        fingers++;
    }

    private void movePointers(MotionEvent event) {
        for (int i = 0; i < event.getPointerCount(); i++) {
            int id = event.getPointerId(i);
            if (id < MAX_POINTERS && seen[id]) {
                endX[id] = event.getX(i);
                endY[id] = event.getY(i);
            }
        }
    }

    private void finish(View view, long duration, long eventTime) {
        if (listener == null || fingers == 0) {
            return;
        }
        float slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        float dx = 0;
        float dy = 0;
        int first = -1;
        int second = -1;
        for (int id = 0; id < MAX_POINTERS; id++) {
            if (seen[id]) {
                dx += endX[id] - startX[id];
                dy += endY[id] - startY[id];
                if (first < 0) {
                    first = id;
                } else if (second < 0) {
                    second = id;
                }
            }
        }
        dx /= fingers;
        dy /= fingers;
        double moved = Math.max(Math.abs(dx), Math.abs(dy));

        if (second >= 0) {
            double spreadChange = Math.hypot(endX[first] - endX[second], endY[first] - endY[second])
                    - Math.hypot(startX[first] - startX[second], startY[first] - startY[second]);
            if (Math.abs(spreadChange) > slop && Math.abs(spreadChange) > moved) {
                if (spreadChange < 0) {
                    log("pinch", duration, -spreadChange);
                    listener.onPinch(fingers, duration, -spreadChange);
                } else {
                    log("unpinch", duration, spreadChange);
                    listener.onUnpinch(fingers, duration, spreadChange);
                }
                return;
            }
        }
        if (moved > slop) {
            if (Math.abs(dx) > Math.abs(dy)) {
                if (dx > 0) {
                    log("swipe right", duration, moved);
                    listener.onSwipeRight(fingers, duration, moved);
                } else {
                    log("swipe left", duration, moved);
                    listener.onSwipeLeft(fingers, duration, moved);
                }
            } else if (dy > 0) {
                log("swipe down", duration, moved);
                listener.onSwipeDown(fingers, duration, moved);
            } else {
                log("swipe up", duration, moved);
                listener.onSwipeUp(fingers, duration, moved);
            }
            return;
        }
        if (lastTapTime != 0 && eventTime - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()
                && lastTapFingers == fingers) {
            lastTapTime = 0;
            log("double tap", duration, 0);
            listener.onDoubleTap(fingers);
        } else {
            lastTapTime = eventTime;
            lastTapFingers = fingers;
        }
    }

    private void log(String gesture, long duration, double distance) {
        if (debug) {
            Log.d(TAG, gesture + ": fingers=" + fingers + " duration=" + duration + " distance=" + distance);
        }
    }
}
