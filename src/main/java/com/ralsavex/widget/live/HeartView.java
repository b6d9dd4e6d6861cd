package com.ralsavex.widget.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.ralsavex.entity.live.GiftAnimationPoint;

import base.fragment.base.fragment.util.ScreenUtils;


/**
 * Gift 50: copies of the gift image rise from the bottom centre and line up on a heart in the
 * upper half of the screen.
 * startEffect() plays it, then the view removes itself and calls callback.callbackPlay() once.
 */
public class HeartView extends GiftAnimationView {

    private static final int POINT_COUNT = 36;

    public HeartView(GiftAnimationCallback callback, Context context, RelativeLayout parentLayout, Bitmap bitmap,
            int imageWidth, int imageHeight) {
        super(callback, context, parentLayout, bitmap, imageWidth, imageHeight);
        prepare();
    }

    @Override
    protected void prepare() {
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        int startX = screenWidth / 2 - endScale / 2;
        int startY = screenHeight - startScale;
        int centerY = screenHeight / 3;
        // The heart curve is 32 units wide; it is scaled to 70% of the screen width.
        float unit = screenWidth * 0.7f / 32;
        // On a 1080 px wide screen the unit is 756 / 32 = 23.625 px, so the heart spans about 756
        // px.
        for (int i = 0; i < POINT_COUNT; i++) {
            double t = 2 * Math.PI * i / POINT_COUNT;
            // x runs from -16 to 16, reaching 16 at t = pi / 2; that range is the 32 units.
            double x = 16 * Math.pow(Math.sin(t), 3);
            // The curve's y grows upward, so it is subtracted from centerY below. At t = 0, y = 13
            // - 5 - 2 - 1 = 5.
            double y = 13 * Math.cos(t) - 5 * Math.cos(2 * t) - 2 * Math.cos(3 * t) - Math.cos(4 * t);
            points.add(new GiftAnimationPoint(startX, startY, startX + (int) (x * unit), centerY - (int) (y * unit)));
        }
    }
}
