package com.ralsavex.widget.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.ralsavex.entity.live.GiftAnimationPoint;

import base.fragment.base.fragment.util.ScreenUtils;


/**
 * Gift 300: three fireworks. For each, copies of the gift image shoot up from the bottom edge and
 * open into a circle around a point in the upper part of the screen.
 * startEffect() plays it, then the view removes itself and calls callback.callbackPlay() once.
 */
public class FireworkView extends GiftAnimationView {

    /** Centre of each firework as fractions of the screen width and height. */
    private static final float[][] SHELLS = {{0.25f, 0.3f}, {0.5f, 0.2f}, {0.75f, 0.3f}};
    private static final int SPARKS_PER_SHELL = 12;

    public FireworkView(GiftAnimationCallback callback, Context context, RelativeLayout parentLayout, Bitmap bitmap,
            int imageWidth, int imageHeight) {
        super(callback, context, parentLayout, bitmap, imageWidth, imageHeight);
        prepare();
    }

    @Override
    protected void prepare() {
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        // One radius for all shells: 180 px on a 1080 px wide screen.
        int radius = screenWidth / 6;
        for (float[] shell : SHELLS) {
            int centerX = (int) (screenWidth * shell[0]) - endScale / 2;
            int centerY = (int) (screenHeight * shell[1]);
            for (int i = 0; i < SPARKS_PER_SHELL; i++) {
                // Twelve sparks sit 30 degrees apart, starting to the right; screen y grows
                // downward, so positive sines land below the centre.
                double angle = 2 * Math.PI * i / SPARKS_PER_SHELL;
                // Each spark starts straight below its shell's centre, so one shell's copies rise
                // together from one spot.
                points.add(new GiftAnimationPoint(centerX, screenHeight - startScale,
                        centerX + (int) (radius * Math.cos(angle)), centerY + (int) (radius * Math.sin(angle))));
            }
        }
    }
}
