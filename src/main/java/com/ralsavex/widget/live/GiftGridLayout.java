/*
 * Builds a gift-animation view and fills the inherited points list with GiftAnimationPoint values
 * once, from the constructor. The constructor first copies the callback, parent layout, bitmap and
 * sizes into inherited fields and derives spacing values from the screen size. prepare then reads
 * those fields, so the call must come last. Each point gets a random value below startDelay, and
 * end coordinates offset from maxDuration and startDelay by multiples of pointIndex and
 * pointCount.
 */
package com.ralsavex.widget.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.widget.RelativeLayout;

import com.ralsavex.entity.live.GiftAnimationPoint;

import base.fragment.base.fragment.util.ScreenUtils;

import java.util.Random;

/**
 * Builds 40 points in four groups of 10, two on the left edge and two on the right. Their end
 * positions step outward from maxDuration.
 */
public class GiftGridLayout extends GiftAnimationView {

    public GiftGridLayout(GiftAnimationCallback callback, Context cxt, RelativeLayout parentLayout, Bitmap bitmap, int size, int diff) {
        super(cxt);
        random = new Random();
        this.parentLayout = parentLayout;
        this.callback = callback;
        this.bitmap = bitmap;
        this.startScale = diff;
        this.endScale = size;
        this.startAlpha = 0;
        this.endAlpha = 255;
        // width holds the screen height and height holds the screen width, and every calculation
        // below uses these fields as assigned.
        this.width = ScreenUtils.getScreenHeight();
        this.height = ScreenUtils.getScreenWidth();
        this.startDelay = width * 2 / 3;
        this.maxDuration = height / 2 - endScale;
        this.pointIndex = 20;
        // pointCount is the vertical step between neighbouring points. Integer division drops the
        // fraction, so diff 40 gives 30 and diff 3 gives 9 / 4 = 2.
        this.pointCount = startScale * 3 / 4;
        paint = new Paint();

        // prepare reads random, endScale, startDelay, maxDuration, pointIndex and pointCount, so
        // it must run after they are assigned.
        prepare();
    }

    /**
     * 生成四组各 10 个点，从屏幕左右两侧排列到中间。
     */
    @Override
    protected void prepare() {


        /*
        * 从左竖向上排列
        */

        for (int i = 0, j = 10; i < j; i++) {
            // 起点
            final int fromY = endScale;
            // nextInt throws IllegalArgumentException when startDelay is not positive.
            final int fromX = random.nextInt(startDelay);
            // A draw strictly between 0 and duration is pushed past duration by adding duration to
            // it. A draw of 0, or one at or above duration, is kept. If duration were 500, 200
            // would become 700 and 600 would stay 600.
            final int toTime = (fromX > 0 && fromX < duration) ? fromX + duration : fromX;

            // 结束点
            final int toX = maxDuration - frameIndex - pointIndex * i;
            // Each step moves the end by pointIndex (20) across and by pointCount up. With
            // startDelay 1280 and pointCount 30, i = 9 gives 1280 - frameIndex - 270.
            final int toY = startDelay - frameIndex - pointCount * i;

            // The first argument is endScale for every left-side point, and the second is the
            // adjusted random value.
            GiftAnimationPoint point = new GiftAnimationPoint(fromY, toTime, toX, toY);

            // The loops append in turn, so the list holds the first left group, then the shifted
            // left group, then the two right groups.
            points.add(point);
        }

		/*
		* 从左竖向上排列的一半
		*/
        for (int i = 0, j = 10; i < j; i++) {
            // 起点
            final int fromY = endScale;
            final int fromX = random.nextInt(startDelay);
            final int toTime = (fromX > 0 && fromX < duration) ? fromX + duration : fromX;

            // 结束点
            final int toX = maxDuration - frameIndex - pointIndex * i - endScale / 2;
            // This group ends at the same heights as the first one, but its x sits half an
            // endScale further toward smaller values.
            final int toY = startDelay - frameIndex - pointCount * i;

            GiftAnimationPoint point = new GiftAnimationPoint(fromY, toTime, toX, toY);

            points.add(point);
        }

		/*
		* 从右横向上排列
		*/
        for (int i = 0, j = 10; i < j; i++) {
            // 起点
            final int fromY = height - endScale;
            // Right-side groups start at height - endScale, which mirrors the endScale used on the
            // left.
            final int fromX = random.nextInt(startDelay);
            final int toTime = (fromX > 0 && fromX < duration) ? fromX + duration : fromX;

            // 结束点
            final int toX = maxDuration + frameIndex + pointIndex * i + endScale / 2;
            // Right-side groups add their offsets instead of subtracting them, so x grows with i.
            // This group adds half of endScale, and the last group adds a full endScale.
            final int toY = startDelay - frameIndex - pointCount * i;

            GiftAnimationPoint point = new GiftAnimationPoint(fromY, toTime, toX, toY);

            points.add(point);
        }

		/*
		* 从右横向上排列的一半
		*/
        for (int i = 0, j = 10; i < j; i++) {
            // 起点
            final int fromY = height - endScale;
            final int fromX = random.nextInt(startDelay);
            final int toTime = (fromX > 0 && fromX < duration) ? fromX + duration : fromX;

            // 结束点
            final int toX = maxDuration + frameIndex + pointIndex * i + endScale;
            final int toY = startDelay - frameIndex - pointCount * i;

            GiftAnimationPoint point = new GiftAnimationPoint(fromY, toTime, toX, toY);

            points.add(point);
        }
    }

}
