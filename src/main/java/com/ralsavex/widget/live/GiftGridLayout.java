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
 * positions step outward from stayTime.
 */
public class GiftGridLayout extends GiftAnimationView {

    public GiftGridLayout(GiftAnimationCallback callback, Context cxt, RelativeLayout backdrop, Bitmap bitmap, int size, int diff) {
        super(cxt);
        random = new Random();
        this.backdrop = backdrop;
        this.callback = callback;
        this.bitmap = bitmap;
        this.startRadius = diff;
        this.endRadius = size;
        this.startX = 0;
        this.endX = 255;
        this.horizon = ScreenUtils.getScreenHeight();
        this.perpendicualr = ScreenUtils.getScreenWidth();
        this.fromTime = horizon * 2 / 3;
        this.stayTime = perpendicualr / 2 - endRadius;
        this.diffHorizon = 20;
        this.diffPerpendicualr = startRadius * 3 / 4;
        pain = new Paint();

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
            final int fromY = endRadius;
            // nextInt throws IllegalArgumentException when fromTime is not positive.
            final int fromX = random.nextInt(fromTime);
            // A value strictly between 0 and duration is raised by duration. So, with a positive
            // duration, the result is either 0 or at least duration.
            final int toTime = (fromX > 0 && fromX < duration) ? fromX + duration : fromX;

            // 结束点
            final int toX = stayTime - frameIndex - diffHorizon * i;
            // Each step moves the end by diffHorizon (20) across and by diffPerpendicualr up. With
            // fromTime 1280 and diffPerpendicualr 30, i = 9 gives 1280 - frameIndex - 270.
            final int toY = fromTime - frameIndex - diffPerpendicualr * i;

            // The arguments go in as (edge position, adjusted random value, toX, toY), not in the
            // order the local names suggest.
            GiftAnimationPoint point = new GiftAnimationPoint(fromY, toTime, toX, toY);

            points.add(point);
        }

		/*
		* 从左竖向上排列的一半
		*/
        for (int i = 0, j = 10; i < j; i++) {
            // 起点
            final int fromY = endRadius;
            final int fromX = random.nextInt(fromTime);
            final int toTime = (fromX > 0 && fromX < duration) ? fromX + duration : fromX;

            // 结束点
            final int toX = stayTime - frameIndex - diffHorizon * i - endRadius / 2;
            final int toY = fromTime - frameIndex - diffPerpendicualr * i;

            GiftAnimationPoint point = new GiftAnimationPoint(fromY, toTime, toX, toY);

            points.add(point);
        }

		/*
		* 从右横向上排列
		*/
        for (int i = 0, j = 10; i < j; i++) {
            // 起点
            final int fromY = perpendicualr - endRadius;
            final int fromX = random.nextInt(fromTime);
            final int toTime = (fromX > 0 && fromX < duration) ? fromX + duration : fromX;

            // 结束点
            final int toX = stayTime + frameIndex + diffHorizon * i + endRadius / 2;
            final int toY = fromTime - frameIndex - diffPerpendicualr * i;

            GiftAnimationPoint point = new GiftAnimationPoint(fromY, toTime, toX, toY);

            points.add(point);
        }

		/*
		* 从右横向上排列的一半
		*/
        for (int i = 0, j = 10; i < j; i++) {
            // 起点
            final int fromY = perpendicualr - endRadius;
            final int fromX = random.nextInt(fromTime);
            final int toTime = (fromX > 0 && fromX < duration) ? fromX + duration : fromX;

            // 结束点
            final int toX = stayTime + frameIndex + diffHorizon * i + endRadius;
            final int toY = fromTime - frameIndex - diffPerpendicualr * i;

            GiftAnimationPoint point = new GiftAnimationPoint(fromY, toTime, toX, toY);

            points.add(point);
        }
    }

}
