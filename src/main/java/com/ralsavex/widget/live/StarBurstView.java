package com.ralsavex.widget.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.ralsavex.entity.live.GiftAnimationPoint;

import base.fragment.base.fragment.util.ScreenUtils;


/**
 * Gift 100: copies of the gift image burst out of the screen centre onto two rings, the outer ring
 * turned half a step against the inner one.
 * startEffect() plays it, then the view removes itself and calls callback.callbackPlay() once.
 */
public class StarBurstView extends GiftAnimationView {

    private static final int INNER_COUNT = 12;
    private static final int OUTER_COUNT = 18;

    public StarBurstView(GiftAnimationCallback callback, Context context, RelativeLayout parentLayout, Bitmap bitmap,
            int imageWidth, int imageHeight) {
        super(callback, context, parentLayout, bitmap, imageWidth, imageHeight);
        prepare();
    }

    @Override
    protected void prepare() {
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        int centerX = screenWidth / 2 - endScale / 2;
        int centerY = screenHeight / 2 - startScale / 2;
        // The inner ring's radius is a quarter of the width and the outer ring's two fifths: 270
        // and 432 px on a 1080 px wide screen.
        addRing(centerX, centerY, screenWidth / 4, INNER_COUNT, 0);
        // pi / 18 is 10 degrees, half of the outer ring's 20-degree spacing.
        addRing(centerX, centerY, screenWidth * 2 / 5, OUTER_COUNT, Math.PI / OUTER_COUNT);
    }

    private void addRing(int centerX, int centerY, int radius, int count, double offset) {
        for (int i = 0; i < count; i++) {
            double angle = offset + 2 * Math.PI * i / count;
            // Every point starts at the centre, so all copies burst from one spot; screen y grows
            // downward, so positive sines end below it.
            points.add(new GiftAnimationPoint(centerX, centerY, centerX + (int) (radius * Math.cos(angle)),
                    centerY + (int) (radius * Math.sin(angle))));
        }
    }
}
