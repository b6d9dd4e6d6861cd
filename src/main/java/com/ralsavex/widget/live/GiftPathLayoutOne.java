/*
 * Creates one gift-animation point for each row of a fixed table of coordinate pairs, and builds
 * the list once when the constructor calls prepare. Each point gets a random start inside the
 * screen area. Its end is the table pair, scaled and shifted by values picked from the screen-size
 * tier it falls into. The table is read in row order, so the points list follows the same order.
 */
package com.ralsavex.widget.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.widget.RelativeLayout;

import com.ralsavex.entity.live.GiftAnimationPoint;

import base.fragment.base.fragment.util.ScreenUtils;

import java.util.Random;

public class GiftPathLayoutOne extends GiftAnimationView {


    /**
     * Each row is an x, y pair in table units before scaling. The number of rows sets how many
     * points prepare creates, and the fractional y parts survive until the final int cast.
     */
    private double[][] pathPoints = {
            {210, 353.5}, {206, 369.5}, {203, 386.5}, {203, 402.5}, {206, 418.5}, {214, 433.5}, {225, 446.5},
            {236, 455.5}, {218, 341.5}, {226, 330.5}, {237, 323.5}, {264, 317.5}, {278, 319.5}, {250, 318.5},
            {291, 325.5}, {302, 331.5}, {314, 338.5}, {326, 347.5}, {338, 352.5}, {324, 396.5}, {319, 408.5},
            {311, 419.5}, {303, 431.5}, {333, 365.5}, {329, 380.5}, {293, 441.5}, {252, 452.5}, {250, 461.5},
            {266, 446.5}, {267, 463.5},
            {490, 261.5}, {474, 265.5}, {460, 270.5}, {448, 278.5}, {438, 289.5}, {428, 302.5}, {420, 317.5},
            {414, 334.5}, {411, 351.5}, {410, 369.5}, {410, 387.5}, {413, 403.5}, {418, 418.5},
            {615, 263.5}, {611, 278.5}, {608, 293.5}, {606, 308.5}, {603, 322.5}, {602, 338.5}, {602, 354.5},
            {602, 368.5}, {602, 383.5}, {604, 399.5}, {607, 415.5}, {612, 430.5}, {618, 445.5}, {629, 457.5},
            {775, 342.5}, {837, 268.5}, {822, 272.5}, {810, 279.5}, {801, 289.5}, {793, 298.5}, {785, 311.5},
            {778, 326.5}, {772, 357.5}, {771, 372.5}, {771, 385.5}, {774, 400.5}, {778, 416.5}, {787, 431.5},
            {798, 443.5}, {852, 266.5},
            {369, 190.5}, {303, 450.5}, {284, 149.5}, {298, 162.5}, {312, 173.5}, {326, 184.5}, {386, 122.5},
            {394, 109.5}, {376, 149.5}, {381, 134.5}, {373, 165.5}, {371, 176.5}, {341, 193.5}, {363, 227.5},
            {357, 199.5}, {365, 216.5}, {378, 227.5}, {373, 204.5}, {383, 220.5}, {399, 220.5}, {416, 220.5},
            {432, 217.5}, {447, 212.5}, {460, 208.5}, {472, 201.5}, {484, 191.5}, {492, 180.5}, {441, 78.5},
            {427, 82.5}, {457, 78.5}, {472, 81.5}, {402, 99.5}, {414, 89.5}, {485, 90.5}, {493, 102.5},
            {499, 118.5}, {502, 135.5}, {501, 151.5}, {362, 242.5}, {378, 241.5}, {360, 258.5}, {375, 255.5},
            {357, 273.5}, {371, 270.5}, {353, 289.5}, {368, 285.5}, {350, 304.5}, {364, 301.5}, {345, 320.5},
            {360, 317.5}, {356, 329.5}, {341, 336.5}, {352, 343.5}, {351, 357.5},
            {353, 379.5}, {345, 392.5}, {337, 405.5}, {329, 418.5}, {320, 429.5}, {281, 446.5}, {293, 457.5},
            {312, 440.5}, {280, 461.5}, {521, 265.5}, {536, 271.5}, {482, 271.5}, {469, 277.5}, {458, 286.5},
            {448, 296.5}, {441, 307.5}, {434, 320.5}, {430, 332.5}, {428, 346.5}, {426, 362.5}, {425, 376.5},
            {425, 390.5}, {426, 406.5}, {430, 418.5}, {837, 277.5}, {823, 285.5}, {814, 295.5}, {806, 304.5},
            {798, 316.5}, {793, 328.5}, {789, 342.5}, {786, 356.5}, {786, 371.5}, {786, 385.5}, {789, 400.5},
            {794, 416.5}, {804, 431.5}, {809, 453.5}, {846, 446.5}, {834, 461.5}, {858, 449.5}, {872, 448.5},
            {886, 446.5}, {900, 440.5}, {914, 435.5}, {928, 427.5}, {938, 418.5}, {868, 267.5},
            {499, 166.5}, {852, 275.5}, {883, 270.5}, {896, 275.5}, {877, 282.5}, {892, 285.5}, {909, 283.5},
            {906, 293.5}, {918, 307.5}, {921, 293.5}, {931, 305.5}, {922, 322.5}, {935, 317.5}, {935, 334.5},
            {918, 337.5}, {905, 347.5}, {926, 345.5}, {893, 354.5}, {916, 355.5}, {878, 360.5}, {903, 363.5},
            {816, 370.5}, {848, 367.5}, {832, 370.5}, {864, 364.5}, {889, 370.5}, {874, 375.5}, {859, 379.5},
            {814, 444.5}, {823, 460.5}, {830, 451.5}, {850, 461.5}, {864, 463.5}, {879, 462.5}, {895, 457.5},
            {909, 449.5}, {923, 440.5}, {935, 430.5}, {843, 382.5}, {812, 382.5}, {827, 383.5},
            {360, 388.5}, {367, 400.5}, {377, 410.5}, {386, 421.5},
            {506, 262.5}, {534, 287.5}, {496, 268.5},
            {426, 430.5}, {356, 403.5}, {366, 415.5}, {377, 427.5}, {400, 432.5}, {388, 437.5}, {400, 445.5},
            {415, 451.5}, {438, 430.5}, {428, 440.5}, {438, 444.5}, {429, 453.5}, {442, 452.5}, {454, 450.5},
            {543, 299.5}, {550, 311.5}, {552, 325.5}, {554, 339.5}, {554, 353.5}, {551, 368.5}, {548, 383.5},
            {543, 396.5}, {538, 408.5}, {529, 420.5}, {520, 430.5}, {509, 438.5}, {496, 444.5}, {483, 447.5},
            {629, 262.5}, {643, 262.5}, {626, 276.5}, {621, 292.5}, {619, 307.5}, {617, 323.5}, {616, 338.5},
            {615, 353.5}, {615, 367.5}, {616, 382.5}, {618, 398.5}, {621, 413.5}, {626, 429.5}, {633, 444.5},
            {647, 445.5}, {642, 460.5}, {656, 456.5}, {669, 450.5}, {680, 439.5}, {689, 425.5},
            {732, 269.5}, {729, 285.5}, {726, 301.5}, {723, 317.5}, {720, 333.5}, {716, 348.5}, {747, 269.5},
            {745, 283.5}, {742, 298.5}, {740, 313.5}, {737, 327.5}, {713,363.5}, {708, 379.5}, {696, 410.5},
            {702,395.5}, {685, 450.5}, {696, 439.5}, {734, 341.5}, {730, 355.5}, {727, 369.5}, {722, 381.5},
            {717,395.5}, {705, 425.5}, {712,410.5}, {670, 458.5}, {658, 466.5}, {675, 461.5},
            {546, 281.5}, {556, 294.5}, {562, 306.5}, {566, 320.5}, {565, 383.5}, {561, 396.5}, {569, 338.5},
            {568, 369.5}, {569, 354.5}, {554, 410.5}, {547, 422.5}, {537, 433.5}, {526, 443.5}, {515, 451.5},
            {470, 457.5}, {501, 457.5}, {486, 461.5},

    };


    /**
     * size is stored as endScale and diff as startScale.
     */
    public GiftPathLayoutOne(GiftAnimationCallback callback, Context cxt, RelativeLayout parentLayout, Bitmap bitmap, int size, int diff) {
        super(cxt);
        random = new Random();
        this.parentLayout = parentLayout;
        this.callback = callback;
        this.bitmap = bitmap;
        this.startScale = diff;
        this.endScale = size;
        this.startAlpha = 0;
        this.endAlpha = 255;
        // width receives the screen height and height receives the screen width. prepare's tier
        // tests and random ranges use the fields as assigned here.
        this.width = ScreenUtils.getScreenHeight();
        this.height = ScreenUtils.getScreenWidth();
        // These are integer sums. On a 1080x1920 screen, startDelay = 1920 * 2 / 3 = 1280, and with
        // size 60, maxDuration = 1080 / 2 - 60 = 480.
        this.startDelay = width * 2 / 3;
        this.maxDuration = height / 2 - endScale;
        this.pointIndex = 20;
        // diff 40 gives pointCount 40 * 3 / 4 = 30, and integer division drops any remainder.
        this.pointCount = startScale * 3 / 4;
        paint = new Paint();

        // prepare reads random, endScale and the screen fields, so this call has to stay after
        // all of them are set.
        prepare();
    }

    /**
     * 为每个路径点生成随机起点，并按屏幕尺寸缩放得到终点。
     */
    @Override
    protected void prepare() {
        // The loop bound comes from the table, so adding or removing rows changes the point count
        // with no other edit.
        int length = pathPoints.length;
        for (int i = 0; i < length; i++) {
            // fromX runs from endScale up to endScale + width - 1. random.nextInt throws
            // IllegalArgumentException if the width is not positive.
            int fromX = endScale + random.nextInt(height);
            // The same rule applies to startDelay: a height below 2 makes it 0, and nextInt throws.
            int fromY = random.nextInt(startDelay);
            // Both ends are declared outside the branches, so every branch must assign both of
            // them.
            int toX;
            int toY;
            // Tiers are tested from largest to smallest and the first match wins, and either field
            // alone can qualify. A 1080x1920 screen has height 1080 and width 1920, so it takes
            // the second tier. There the pair (210, 353.5) ends near 273 minus the pixel size of
            // 80dp and 459.55 plus the pixel size of 120dp, before truncation.
            if (height >= 1440 || width >= 2560) {

                // The float factor widens to double in the product, and the int cast truncates
                // toward zero, so a result of -0.7 becomes 0.
                toX = (int) (pathPoints[i][0] * 1.6f - ScreenUtils.dp2px(60));
                toY = (int) (pathPoints[i][1] * 1.6f + ScreenUtils.dp2px(120));
            } else if (height >= 1080 || width >= 1920) {

                toX = (int) (pathPoints[i][0] * 1.3f - ScreenUtils.dp2px(80));
                toY = (int) (pathPoints[i][1] * 1.3f + ScreenUtils.dp2px(120));
            } else if (height >= 720 || width >= 1280) {

                // From this tier down the factor is below 1, so the table is shrunk instead of
                // enlarged.
                toX = (int) (pathPoints[i][0] * 0.7f - ScreenUtils.dp2px(30));
                toY = (int) (pathPoints[i][1] * 0.7f + ScreenUtils.dp2px(140));
            } else if (height >= 540 || width >= 960) {

                toX = (int) (pathPoints[i][0] * 0.6f - ScreenUtils.dp2px(60));
                toY = (int) (pathPoints[i][1] * 0.6f + ScreenUtils.dp2px(120));
            } else if (height >= 480 || width >= 854) {

                toX = (int) (pathPoints[i][0] * 0.6f - ScreenUtils.dp2px(110));
                toY = (int) (pathPoints[i][1] * 0.6f + ScreenUtils.dp2px(120));
            } else if (height >= 480 || width >= 800) {

                // This branch is reached only when height is below 480 and width is 800 to 853,
                // because any height of 480 or more is taken by the branch before. Its formula
                // matches that branch.
                toX = (int) (pathPoints[i][0] * 0.6f - ScreenUtils.dp2px(110));
                toY = (int) (pathPoints[i][1] * 0.6f + ScreenUtils.dp2px(120));
            } else {

                // Screens below every tier use the 0.6 factor with the 60dp left shift.
                toX = (int) (pathPoints[i][0] * 0.6f - ScreenUtils.dp2px(60));
                toY = (int) (pathPoints[i][1] * 0.6f + ScreenUtils.dp2px(120));
            }


            // The random start pair is passed first and the scaled end pair second.
            GiftAnimationPoint point = new GiftAnimationPoint(fromX, fromY, toX, toY);

            // Points are appended in table order, one for each row.
            points.add(point);
        }
    }
}
