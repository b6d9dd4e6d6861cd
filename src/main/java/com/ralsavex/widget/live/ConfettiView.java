package com.ralsavex.widget.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.ralsavex.entity.live.GiftAnimationPoint;

import base.fragment.base.fragment.util.ScreenUtils;


/**
 * Every other gift: copies of the gift image fall like confetti from random places on the top edge
 * to random places in the lower part of the screen.
 * startEffect() plays it, then the view removes itself and calls callback.callbackPlay() once.
 */
public class ConfettiView extends GiftAnimationView {

    private static final int POINT_COUNT = 40;

    /**
     * imageId is the gift id; every gift gets the same confetti layout.
     */
    public ConfettiView(GiftAnimationCallback callback, Context context, RelativeLayout parentLayout, Bitmap bitmap,
            int imageWidth, int imageHeight, int imageId) {
        super(callback, context, parentLayout, bitmap, imageWidth, imageHeight);
        prepare();
    }

    @Override
    protected void prepare() {
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        for (int i = 0; i < POINT_COUNT; i++) {
            // nextInt needs a positive bound, so the screen must be wider than endScale.
            int startX = random.nextInt(screenWidth - endScale);
            int endX = random.nextInt(screenWidth - endScale);
            // endY runs from a third of the way down to five sixths: a 1920 px tall screen gives
            // 640 to 1599.
            int endY = screenHeight / 3 + random.nextInt(screenHeight / 2);
            // All copies start at y 0, the top edge.
            points.add(new GiftAnimationPoint(startX, 0, endX, endY));
        }
    }
}
