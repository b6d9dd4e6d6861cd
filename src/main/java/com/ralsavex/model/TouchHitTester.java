package com.ralsavex.model;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tells whether a touch falls on a view, comparing the raw touch point with the view's rectangle
 * on screen.
 */
public class TouchHitTester {

    private static final TouchHitTester INSTANCE = new TouchHitTester();

    public static TouchHitTester getInstance() {
        return INSTANCE;
    }

    public boolean isTouchInside(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        // The view position and the raw touch point are both in screen coordinates, so any view's
        // event can be tested. The right and bottom edges are exclusive: a view at x 100 with
        // width 50 hits for x from 100 up to, but not including, 150.
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }
}
