package com.ralsavex.widget.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.ralsavex.entity.live.GiftAnimationPoint;

import base.fragment.base.fragment.util.ScreenUtils;


/**
 * Gift 99: copies of the gift image float up like bubbles from random places on the bottom edge
 * to random heights in the upper two thirds of the screen.
 * startEffect() plays it, then the view removes itself and calls callback.callbackPlay() once.
 */
public class BubbleView extends GiftAnimationView {

    private static final int POINT_COUNT = 30;

    public BubbleView(GiftAnimationCallback callback, Context context, RelativeLayout parentLayout, Bitmap bitmap,
            int imageWidth, int imageHeight) {
        super(callback, context, parentLayout, bitmap, imageWidth, imageHeight);
        prepare();
    }

    @Override
    protected void prepare() {
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        for (int i = 0; i < POINT_COUNT; i++) {
            // nextInt needs a positive bound, so the screen must be wider than endScale; x falls
            // in [0, screenWidth - endScale).
            int startX = random.nextInt(screenWidth - endScale);
            int endX = random.nextInt(screenWidth - endScale);
            // endY falls in the upper two thirds: a 1920 px tall screen gives 0 to 1279.
            int endY = random.nextInt(screenHeight * 2 / 3);
            // Every copy starts at the same height, startScale above the bottom edge.
            points.add(new GiftAnimationPoint(startX, screenHeight - startScale, endX, endY));
        }
    }
}
