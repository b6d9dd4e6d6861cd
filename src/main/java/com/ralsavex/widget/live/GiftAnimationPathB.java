/*
 * Builds a gift animation that places a bitmap at each entry of a fixed coordinate table, giving
 * every point its own random duration and delay. The constructor stores the callback, layout,
 * bitmap and scale bounds, fixes alpha to run from 0 to 255, and derives timing limits from the
 * screen size. It then calls prepare, which scales and shifts every table entry by screen tier and
 * appends one GiftAnimationPoint per entry to the inherited points list. The screen tiers apply a
 * shrinking multiplier, from 1.8 down to 0.5, while keeping the same downward offset.
 */
package com.ralsavex.widget.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.widget.RelativeLayout;

import base.fragment.base.fragment.util.ScreenUtils;
import com.ralsavex.entity.live.GiftAnimationPoint;

import java.util.Random;

public class GiftAnimationPathB extends GiftAnimationView {
    public GiftAnimationPathB(GiftAnimationCallback callback, Context context, RelativeLayout parentLayout, Bitmap bitmap, int endScale, int startScale) {
        super(context);
        // random has to be created before prepare, which calls nextInt on it twice per point.
        random = new Random();

        this.parentLayout = parentLayout;
        this.callback = callback;
        this.bitmap = bitmap;

        this.startScale = startScale;
        this.endScale = endScale;
        this.startAlpha = 0;
        this.endAlpha = 255;


        // width receives the screen height and height receives the screen width. The tier tests
        // and random bounds in prepare use these fields as assigned.
        width = ScreenUtils.getScreenHeight();
        height = ScreenUtils.getScreenWidth();
        // startDelay bounds each point's random delay, exclusive. For example, width 1280 gives
        // 853, so delays run 0..852. A value of zero or less makes nextInt throw.
        startDelay = width * 2 / 3;
        // For example, height 720 with endScale 60 gives 360 - 60 = 300.
        maxDuration = height / 2 - endScale;

        pointIndex = 20;
        // Integer division truncates: startScale 90 gives 270 / 4 = 67.
        pointCount = startScale * 3 / 4;

        paint = new Paint();
        // pathPoints is a field initializer, so it is already populated once super(context) has
        // returned and before this call.
        prepare();
    }

    @Override
    protected void prepare() {
        for (int i = 0, len = pathPoints.length; i < len; i++) {
            // The duration ranges from endScale to endScale + height - 1, and height must be above
            // zero for nextInt.
            int sDuration = endScale + random.nextInt(height);
            int sDelay = random.nextInt(startDelay);

            int x = 0, y = 0;
            // The first tier that matches wins, and either dimension reaching its threshold
            // selects that tier. Larger tiers multiply the table by larger factors: 1.8, 1.3, 0.7,
            // 0.6, then 0.5. Every tier shifts y down by dp2px(140) and shifts x left by a
            // tier-specific dp amount.
            if (height >= 1440 || width >= 2560) {
                // For example, the first entry's x, 585.9, becomes about 1054.6 minus dp2px(90),
                // which the int cast truncates.
                x = (int)(pathPoints[i][0] * 1.8f - ScreenUtils.dp2px(90));
                y = (int)(pathPoints[i][1] * 1.8f + ScreenUtils.dp2px(140));
            }  else if (height >= 1080 || width >= 1920) {
                // For example, the first entry's y, 103.65, becomes about 134.7 plus dp2px(140).
                x = (int)(pathPoints[i][0] * 1.3f - ScreenUtils.dp2px(80));
                y = (int)(pathPoints[i][1] * 1.3f + ScreenUtils.dp2px(140));
            } else if (height >= 720 || width >= 1280) {
                // On this tier the shape shrinks to 70 percent, and x moves left by only
                // dp2px(30).
                x = (int)(pathPoints[i][0] * .7f - ScreenUtils.dp2px(30));
                y = (int)(pathPoints[i][1] * .7f + ScreenUtils.dp2px(140));
            } else if (height >= 540 || width >= 960) {
                x = (int)(pathPoints[i][0] * .6f - ScreenUtils.dp2px(60));
                y = (int)(pathPoints[i][1] * .6f + ScreenUtils.dp2px(140));
            }
            else if (height >= 480 || width >= 854) {
                x = (int)(pathPoints[i][0] * .5f - ScreenUtils.dp2px(50));
                // Screens matching the 480/854 tier halve the table coordinates and shift x left
                // by dp2px(50).
                y = (int)(pathPoints[i][1] * .5f + ScreenUtils.dp2px(140));
            } else if (height >= 480 || width >= 800) {
                x = (int)(pathPoints[i][0] * .5f - ScreenUtils.dp2px(50));
                y = (int)(pathPoints[i][1] * .5f + ScreenUtils.dp2px(140));
            } else {
                // Screens below every threshold reuse the 0.6 factor and offsets of the 540/960
                // tier.
                x = (int)(pathPoints[i][0] * .6f - ScreenUtils.dp2px(60));
                y = (int)(pathPoints[i][1] * .6f + ScreenUtils.dp2px(140));
            }

            // Each point carries its own random duration and delay along with its final integer
            // coordinates, and points are added in table order.
            GiftAnimationPoint point = new GiftAnimationPoint(sDuration, sDelay, x, y);
            points.add(point);
        }
    }

    // 路径点坐标（按屏幕尺寸缩放前）
    private double[][] pathPoints = { { 585.900,103.650 }, { 557.900,90.650 }, { 541.900,78.650 }, { 508.900,78.650 }, { 479.900,88.650 }, { 458.900,104.650 }, { 442.900,128.650 }, { 436.900,159.650 }, { 442.900,182.650 }, { 456.900,206.650 }, { 472.900,223.600 }, { 487.900,241.600 }, { 508.900,259.600 }, { 526.900,275.600 }, { 544.900,291.600 }, { 562.900,305.600 }, { 613.900,90.650 }, { 638.900,78.650 }, { 666.900,78.650 }, { 690.900,84.650 }, { 711.900,98.650 }, { 726.900,116.650 }, { 734.900,140.650 }, { 734.900,166.650 }, { 728.900,191.650 }, { 713.900,207.600 }, { 698.900,227.650 }, { 681.900,246.650 }, { 661.900,266.600 }, { 641.900,280.600 }, { 620.900,292.600 }, { 603.900,301.600 }, { 583.900,317.600 }, { 585.900,137.650 }, { 558.900,121.650 }, { 524.900,103.650 }, { 489.900,113.650 }, { 468.900,134.650 }, { 468.900,166.650 }, { 479.900,194.650 }, { 496.900,212.600 }, { 516.900,229.650 }, { 536.900,244.650 }, { 557.900,257.600 }, { 616.900,121.650 }, { 644.900,109.650 }, { 681.900,113.650 }, { 711.900,132.650 }, { 702.900,165.600 }, { 688.900,189.650 }, { 671.900,210.600 }, { 653.900,229.600 }, { 632.900,245.600 }, { 603.900,261.600 }, { 580.900,272.600 }, { 588.900,165.600 }, { 558.900,153.650 }, { 529.900,134.650 }, { 506.900,139.650 }, { 498.900,156.650 }, { 506.900,176.650 }, { 522.900,191.650 }, { 538.900,206.600 }, { 560.900,218.600 }, { 602.900,224.600 }, { 580.900,231.600 }, { 620.900,151.600 }, { 644.900,134.650 }, { 677.900,140.600 }, { 671.900,173.600 }, { 652.900,193.650 }, { 630.900,209.600 }, { 541.900,166.650 }, { 566.900,182.650 }, { 644.900,159.650 }, { 621.900,179.600 }, { 592.900,194.600 }, { 199.900,381.600 }, { 224.900,381.600 }, { 249.900,381.600 }, { 274.900,381.600 }, { 299.900,381.600 }, { 324.900,381.600 }, { 576.900,374.600 }, { 601.900,374.600 }, { 626.900,374.600 }, { 651.900,374.600 }, { 676.900,374.600 }, { 701.900,374.600 }, { 748.900,331.600 }, { 793.900,331.600 }, { 818.900,331.600 }, { 843.900,331.600 }, { 866.900,331.600 }, { 895.850,331.600 }, { 917.850,331.600 }, { 768.900,451.550 }, { 793.900,451.550 }, { 818.900,451.550 }, { 843.900,451.550 }, { 866.900,451.550 }, { 895.850,451.550 }, { 917.850,451.550 }, { 937.850,451.550 }, { 771.900,270.600 }, { 771.900,288.600 }, { 771.900,306.600 }, { 771.900,326.600 }, { 771.900,348.600 }, { 771.900,367.600 }, { 771.900,386.650 }, { 771.900,408.600 }, { 771.900,433.600 }, { 833.900,270.600 }, { 833.900,288.600 }, { 833.900,306.600 }, { 833.900,326.600 }, { 833.900,348.600 }, { 833.900,367.600 }, { 833.900,386.650 }, { 897.850,270.600 }, { 897.850,288.600 }, { 897.850,306.600 }, { 897.850,326.600 }, { 897.850,348.600 }, { 897.850,367.600 }, { 854.900,386.650 }, { 876.900,386.650 }, { 899.850,386.650 }, { 379.900,294.650 }, { 379.900,312.650 }, { 379.900,329.650 }, { 377.900,341.600 }, { 402.900,341.600 }, { 427.900,341.600 }, { 452.900,341.600 }, { 477.900,341.600 }, { 502.900,341.600 }, { 404.900,401.550 }, { 429.900,401.550 }, { 454.900,401.550 }, { 479.900,401.550 }, { 504.900,401.550 }, { 522.900,341.600 }, { 352.950,464.550 }, { 377.950,464.550 }, { 402.950,464.550 }, { 427.950,464.550 }, { 460.950,464.550 }, { 489.900,464.550 }, { 511.900,464.550 }, { 531.900,464.550 }, { 448.900,283.600 }, { 448.900,301.600 }, { 448.900,319.600 }, { 448.900,339.600 }, { 448.900,361.600 }, { 448.900,380.600 }, { 448.900,399.650 }, { 448.900,421.600 }, { 448.900,446.600 }, { 448.900,466.600 } };
}
