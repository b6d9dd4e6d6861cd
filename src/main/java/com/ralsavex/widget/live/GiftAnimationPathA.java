/*
 * Builds a gift animation that places a bitmap at each entry of a fixed coordinate table, giving
 * every point its own random duration and delay. The constructor stores the callback, parent
 * layout, bitmap and scale bounds, sets alpha to run from 0 to 255, and derives timing limits from
 * the screen size. It then calls prepare, which maps each entry of pathPoints into screen space
 * and appends one GiftAnimationPoint per entry to the inherited points list. Prepare reads random,
 * width, height, startDelay and endScale, so it must stay the last step of the constructor.
 */
package com.ralsavex.widget.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.widget.RelativeLayout;

import base.fragment.base.fragment.util.ScreenUtils;
import com.ralsavex.entity.live.GiftAnimationPoint;

import java.util.Random;

public class GiftAnimationPathA extends GiftAnimationView {
    public GiftAnimationPathA(GiftAnimationCallback callback, Context context, RelativeLayout parentLayout, Bitmap bitmap, int endScale, int startScale) {
            super(context);
        // random must exist before prepare runs, because prepare draws from it twice for every
        // point.
        random = new Random();

        this.parentLayout = parentLayout;
        this.callback = callback;
        this.bitmap = bitmap;

        this.startScale = startScale;
        this.endScale = endScale;
        this.startAlpha = 0;
        this.endAlpha = 255;

        // width takes the screen height and height takes the screen width. Prepare's size tiers
        // and random ranges read these two fields exactly as assigned here.
        width = ScreenUtils.getScreenHeight();
        height = ScreenUtils.getScreenWidth();
        // startDelay is the exclusive upper bound for each point's random delay. For example,
        // width 1920 gives 1280, so delays fall in 0..1279. It must be positive, or nextInt
        // throws.
        startDelay = width * 2 / 3;
        // For example, height 1080 with endScale 40 gives 540 - 40 = 500.
        maxDuration = height / 2 - endScale;

        pointIndex = 20;
        // Integer division truncates: startScale 100 gives 75, and startScale 10 gives 7.
        pointCount = startScale * 3 / 4;

        paint = new Paint();
        // Field initializers, pathPoints included, run as soon as super(context) returns, so the
        // table is already filled when prepare is called here.
        prepare();
    }

    @Override
    protected void prepare() {
        for (int i = 0, len = pathPoints.length; i < len; i++) {
            // The duration lies in endScale to endScale + height - 1. height must be positive, or
            // nextInt throws.
            int sDuration = endScale + random.nextInt(height);
            int sDelay = random.nextInt(startDelay);

            int x = 0, y = 0;
            // The tiers are tried from the top and the first match wins. Either dimension reaching
            // a threshold is enough. The two largest tiers double the table coordinates and the
            // others keep them at 1x, then each shifts x left and y down by a density-dependent dp
            // offset.
            if (height >= 1440 || width >= 2560) {
                // For example, the first entry's x, 585.00, becomes 1170 minus dp2px(110), and the
                // int cast truncates toward zero.
                x = (int)(pathPoints[i][0] * 2.f - ScreenUtils.dp2px(110));
                y = (int)(pathPoints[i][1] * 2.f + ScreenUtils.dp2px(80));
            }  else if (height >= 1080 || width >= 1920) {
                x = (int)(pathPoints[i][0] * 2.f - ScreenUtils.dp2px(210));
                y = (int)(pathPoints[i][1] * 2.f + ScreenUtils.dp2px(60));
            } else if (height >= 720 || width >= 1280) {
                x = (int)(pathPoints[i][0] * 1.f - ScreenUtils.dp2px(110));
                y = (int)(pathPoints[i][1] * 1.f + ScreenUtils.dp2px(80));
            } else if (height >= 540 || width >= 960) {
                x = (int) pathPoints[i][0] - ScreenUtils.dp2px(210);
                y = (int) pathPoints[i][1] + ScreenUtils.dp2px(60);
            }
            else if (height >= 480 || width >= 854) {
                x = (int)(pathPoints[i][0] * 1.f - ScreenUtils.dp2px(340));
                y = (int)(pathPoints[i][1] * 1.f + ScreenUtils.dp2px(60));
            } else if (height >= 480 || width >= 800) {
                x = (int)(pathPoints[i][0] * 1.f - ScreenUtils.dp2px(340));
                y = (int)(pathPoints[i][1] * 1.f + ScreenUtils.dp2px(60));
            } else {
                x = (int) pathPoints[i][0] - ScreenUtils.dp2px(210);
                y = (int) pathPoints[i][1] + ScreenUtils.dp2px(60);
            }

            // Points are added in table order, one for each entry.
            GiftAnimationPoint point = new GiftAnimationPoint(sDuration, sDelay, x, y);
            points.add(point);
        }
    }

    // 路径点坐标（按屏幕尺寸缩放前）
    private double[][] pathPoints = { { 585.00,426.85 }, { 611.00,409.85 }, { 637.00,390.85 }, { 661.00,371.85 }, { 688.00,347.85 }, { 713.00,325.85 }, { 738.00,298.85 }, { 757.00,269.85 }, { 766.00,242.85 }, { 767.00,211.85 }, { 763.00,180.85 }, { 753.00,155.85 }, { 739.00,134.85 }, { 717.00,117.85 }, { 686.00,103.85 }, { 652.00,98.85 }, { 619.00,110.85 }, { 595.00,129.85 }, { 571.00,142.85 }, { 548.00,130.85 }, { 520.00,112.85 }, { 489.00,97.85 }, { 455.00,101.85 }, { 425.00,110.85 }, { 404.00,128.85 }, { 384.00,150.85 }, { 372.00,173.85 }, { 364.00,202.85 }, { 364.00,231.85 }, { 566.00,175.85 }, { 372.00,261.85 }, { 382.00,286.85 }, { 399.00,308.85 }, { 420.00,329.85 }, { 441.00,350.85 }, { 463.00,368.85 }, { 486.00,386.85 }, { 506.00,403.85 }, { 524.00,418.85 }, { 541.00,429.85 }, { 593.00,155.85 }, { 619.95,140.85 }, { 652.00,127.85 }, { 682.00,133.85 }, { 713.00,148.85 }, { 729.00,172.85 }, { 734.00,199.85 }, { 734.00,224.85 }, { 728.00,253.85 }, { 718.95,279.85 }, { 699.00,303.85 }, { 673.00,329.85 }, { 646.00,350.85 }, { 632.00,360.85 }, { 607.95,372.85 }, { 590.00,393.85 }, { 563.00,445.85 }, { 538.00,156.85 }, { 511.00,139.85 }, { 479.00,126.85 }, { 449.00,134.85 }, { 418.00,149.85 }, { 402.00,173.85 }, { 397.00,200.85 }, { 397.00,225.85 }, { 404.00,252.85 }, { 417.00,279.85 }, { 434.00,304.85 }, { 460.00,330.85 }, { 485.00,350.85 }, { 511.00,367.85 }, { 538.00,387.85 }, { 564.00,401.85 }, { 566.00,206.85 }, { 538.00,188.85 }, { 510.00,167.85 }, { 475.00,155.85 }, { 441.00,164.85 }, { 429.00,188.85 }, { 429.00,213.85 }, { 429.00,238.85 }, { 440.00,266.85 }, { 457.00,292.85 }, { 479.00,314.85 }, { 499.00,330.85 }, { 521.00,341.85 }, { 547.00,359.85 }, { 598.00,189.85 }, { 626.00,173.85 }, { 652.00,161.85 }, { 688.00,167.85 }, { 699.00,190.85 }, { 699.00,216.85 }, { 698.00,244.85 }, { 688.00,273.85 }, { 671.00,298.85 }, { 653.00,321.85 }, { 632.00,336.85 }, { 606.00,355.85 }, { 566.95,371.85 }, { 566.00,230.85 }, { 538.00,223.85 }, { 519.00,204.85 }, { 494.00,184.85 }, { 460.00,184.85 }, { 460.00,215.85 }, { 465.00,250.85 }, { 479.00,275.85 }, { 498.35,293.20 }, { 519.00,310.85 }, { 540.00,326.85 }, { 566.00,342.85 }, { 593.00,223.85 }, { 627.00,206.85 }, { 663.00,189.85 }, { 668.95,221.85 }, { 657.95,250.85 }, { 649.00,281.85 }, { 629.00,304.85 }, { 599.00,325.85 }, { 566.00,256.85 }, { 603.00,248.85 }, { 632.95,227.85 }, { 629.00,261.85 }, { 618.95,281.85 }, { 593.00,298.85 }, { 568.95,311.85 }, { 538.00,248.85 }, { 507.00,229.85 }, { 485.00,209.85 }, { 485.00,234.85 }, { 504.00,261.85 }, { 520.00,279.85 }, { 543.00,298.85 }, { 551.95,273.85 }, { 587.00,269.85 }, { 569.65,282.95 } };
}
