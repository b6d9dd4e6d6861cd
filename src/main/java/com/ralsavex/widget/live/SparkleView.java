package com.ralsavex.widget.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.ralsavex.entity.live.GiftAnimationPoint;

import base.fragment.base.fragment.util.ScreenUtils;


/**
 * Gift 520: copies of the gift image start on a vertical line down the middle of the screen and
 * split apart, every other one to the left half and the rest to the right half.
 * startEffect() plays it, then the view removes itself and calls callback.callbackPlay() once.
 */
public class SparkleView extends GiftAnimationView {

    private static final int POINT_COUNT = 40;

    public SparkleView(GiftAnimationCallback callback, Context context, RelativeLayout parentLayout, Bitmap bitmap,
            int imageWidth, int imageHeight) {
        super(callback, context, parentLayout, bitmap, imageWidth, imageHeight);
        prepare();
    }

    @Override
    protected void prepare() {
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        int middleX = screenWidth / 2 - endScale / 2;
        // nextInt needs halfWidth > 0, so the screen must be more than twice as wide as endScale.
        int halfWidth = screenWidth / 2 - endScale;
        for (int i = 0; i < POINT_COUNT; i++) {
            // startY falls in the middle half of the height: a 1920 px tall screen gives 480 to
            // 1439.
            int startY = screenHeight / 4 + random.nextInt(screenHeight / 2);
            // Even i end in [0, halfWidth); odd i end in [screenWidth / 2, screenWidth -
            // endScale).
            int endX = i % 2 == 0 ? random.nextInt(halfWidth) : screenWidth / 2 + random.nextInt(halfWidth);
            // Each copy drifts up or down by at most an eighth of the screen height.
            int endY = startY - screenHeight / 8 + random.nextInt(screenHeight / 4);
            points.add(new GiftAnimationPoint(middleX, startY, endX, endY));
        }
    }
}
