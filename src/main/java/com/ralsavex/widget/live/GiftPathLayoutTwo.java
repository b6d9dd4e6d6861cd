/*
 * Places one gift-animation point at each row of a fixed coordinate table, once, when the
 * constructor calls prepare. Each point starts at a random spot bounded by the screen fields and
 * ends at its table pair. The pair is multiplied by a factor and shifted by dp offsets chosen from
 * the screen-size tier. The result is appended to the inherited points list in table order.
 */
package com.ralsavex.widget.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.widget.RelativeLayout;

import com.ralsavex.entity.live.GiftAnimationPoint;

import base.fragment.base.fragment.util.ScreenUtils;

import java.util.Random;

public class GiftPathLayoutTwo extends GiftAnimationView {

    /**
     * Each row is an x, y end position in table units before scaling, and the row count sets how
     * many points are built.
     */
    private double[][] pathPoints = {
            {305.65, 200.85},
            {301.5, 212.9},
            {298.35, 224.95},
            {295.8, 237.3},
            {293.3, 249.65},
            {290.45, 262.95},
            {321.7, 198.3},
            {338, 198.3},
            {354.9, 198.95},
            {373.1, 198.95},
            {389.45, 199.9},
            {308.9, 256.5},
            {323, 251.05},
            {336.75, 248.5},
            {350.3, 249.15},
            {362.15, 253.6},
            {373.1, 261.9},
            {383.3, 272.45},
            {388.15, 287.65},
            {386.55, 304.95},
            {380.85, 319.65},
            {369.35, 331.8},
            {285, 308.45},
            {291.65, 322.85},
            {304.15, 331.8},
            {318.25, 339.2},
            {353.05, 339.2},
            {333.95, 343.35},
            {489.95, 224.4},
            {494.95, 211.9},
            {503.6, 203},
            {515.05, 193.5},
            {531.35, 190},
            {549.25, 189.7},
            {565.35, 195.8},
            {580.05, 204.75},
            {588.4, 219.15},
            {588.4, 234.95},
            {582.3, 247.5},
            {571.45, 258.3},
            {560.9, 267.9},
            {549.25, 278.75},
            {534.75, 288.3},
            {519.05, 298.25},
            {505.3, 308.45},
            {492.8, 320.3},
            {481.3, 333.75},
            {597.95, 331.95},
            {580.2, 332.6},
            {563.9, 332.9},
            {547.15, 333.55},
            {531.2, 333.85},
            {514.25, 334.15},
            {499.55, 334.15},
            {805.15, 183.35},
            {823.4, 186.85},
            {839.05, 193.5},
            {847.35, 206.65},
            {853.1, 222.75},
            {853.7, 239.6},
            {851.15, 256.5},
            {843.5, 269.3},
            {832, 283.05},
            {819.2, 295.65},
            {805.15, 306.35},
            {790.45, 316.6},
            {772.85, 325.55},
            {788.2, 185.25},
            {757.15, 192.45},
            {771.25, 192.2},
            {740.5, 185.5},
            {723.55, 183.6},
            {705.3, 187.1},
            {689.65, 193.75},
            {681.35, 206.9},
            {675.6, 223},
            {675, 239.85},
            {677.55, 256.75},
            {685.2, 269.55},
            {696.7, 283.3},
            {709.5, 295.9},
            {723.55, 306.6},
            {738.25, 316.85},
            {755.85, 325.8},
            {762.65, 335.45},
            {762.25, 200.85},

    };


    /**
     * size becomes endScale and diff becomes startScale. Every field that prepare reads is set
     * before the call at the end.
     */
    public GiftPathLayoutTwo(GiftAnimationCallback callback, Context cxt, RelativeLayout parentLayout, Bitmap bitmap, int size, int diff) {
        super(cxt);
        random = new Random();
        this.parentLayout = parentLayout;
        this.callback = callback;
        this.bitmap = bitmap;
        this.startScale = diff;
        this.endScale = size;
        this.startAlpha = 0;
        this.endAlpha = 255;
        // The screen height goes into width and the screen width into height. The tier tests and
        // random ranges below depend on this assignment.
        this.width = ScreenUtils.getScreenHeight();
        this.height = ScreenUtils.getScreenWidth();
        // On a 1080x1920 screen, startDelay = 1920 * 2 / 3 = 1280. With size 60, maxDuration = 540 - 60
        // = 480.
        this.startDelay = width * 2 / 3;
        this.maxDuration = height / 2 - endScale;
        this.pointIndex = 20;
        // diff 40 gives 40 * 3 / 4 = 30, and any remainder is dropped.
        this.pointCount = startScale * 3 / 4;
        paint = new Paint();

        prepare();
    }

    /**
     * 为每个路径点生成随机起点，并按屏幕尺寸缩放得到终点。
     */
    @Override
    protected void prepare() {
        // The loop bound is the table length, so the table alone decides the point count.
        int length = pathPoints.length;
        for (int i = 0; i < length; i++) {
            // The start x spans endScale to endScale + width - 1, and the start y spans 0 to
            // startDelay - 1. nextInt throws IllegalArgumentException when the width or startDelay is
            // not positive.
            int fromX = endScale + random.nextInt(height);
            int fromY = random.nextInt(startDelay);
            int toX;
            int toY;
            // Tiers are checked from largest down and the first match wins, and either field alone
            // can qualify. A screen with height 1080 and width 1920 falls into the next tier.
            if (height >= 1440 || width >= 2560) {

                toX = (int) (pathPoints[i][0] * 2.1f - ScreenUtils.dp2px(130));
                toY = (int) (pathPoints[i][1] * 2.1f + ScreenUtils.dp2px(150));
            } else if (height >= 1080 || width >= 1920) {

                // There the row (305.65, 200.85) ends near 489.04 minus the pixel size of 140dp
                // and 321.36 plus the pixel size of 150dp, truncated toward zero by the int cast.
                toX = (int) (pathPoints[i][0] * 1.6f - ScreenUtils.dp2px(140));
                toY = (int) (pathPoints[i][1] * 1.6f + ScreenUtils.dp2px(150));
            } else if (height >= 720 || width >= 1280) {

                toX = (int) (pathPoints[i][0] * 1.1f - ScreenUtils.dp2px(145));
                toY = (int) (pathPoints[i][1] * 1.1f + ScreenUtils.dp2px(150));
            } else if (height >= 540 || width >= 960) {

                toX = (int) (pathPoints[i][0] * 0.9f - ScreenUtils.dp2px(175));
                toY = (int) (pathPoints[i][1] * 0.9f + ScreenUtils.dp2px(150));
            } else if (height >= 480 || width >= 854) {

                // In this tier and the next one, the y offset drops to 120dp, while the x shift
                // stays at 170dp.
                toX = (int) (pathPoints[i][0] * 0.7f - ScreenUtils.dp2px(170));
                toY = (int) (pathPoints[i][1] * 0.7f + ScreenUtils.dp2px(120));
            } else if (height >= 480 || width >= 800) {

                // This branch is reached only when height is below 480 and width is 800 to 853,
                // because a height of 480 or more is taken just above. The result is the same as
                // that branch.
                toX = (int) (pathPoints[i][0] * 0.7f - ScreenUtils.dp2px(170));
                toY = (int) (pathPoints[i][1] * 0.7f + ScreenUtils.dp2px(120));
            } else {

                // Screens below every tier use the 0.9 factor and offsets of the 540 tier, not the
                // 0.7 factor of the two branches just above.
                toX = (int) (pathPoints[i][0] * 0.9f - ScreenUtils.dp2px(175));
                toY = (int) (pathPoints[i][1] * 0.9f + ScreenUtils.dp2px(150));
            }


            // The random start pair comes first and the scaled end pair second.
            GiftAnimationPoint point = new GiftAnimationPoint(fromX, fromY, toX, toY);

            // Each row adds exactly one point, so the list order follows the table order.
            points.add(point);
        }
    }


}
