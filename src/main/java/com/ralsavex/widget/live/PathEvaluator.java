/*
 * A TypeEvaluator that moves a gift image along a straight line from its start to its end
 * coordinates and writes the position into the stored point.
 */
package com.ralsavex.widget.live;

import android.animation.TypeEvaluator;

import com.ralsavex.entity.live.GiftAnimationPoint;

/**
 * 估值器1
 */
class PathEvaluator implements TypeEvaluator {
    private GiftAnimationPoint point;
    final GiftAnimationView view;

    public PathEvaluator(GiftAnimationView parent, GiftAnimationPoint test) {
        view = parent;
        point = test;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        float x ;
        float y;
        // Both branches compute start + (end - start) * fraction. For example, startX 100, endX 20
        // and fraction 0.25 give 100 - 80 * 0.25 = 80.
        if (((GiftAnimationPoint) startValue).startX < ((GiftAnimationPoint) startValue).endX) {
            x = ((GiftAnimationPoint) startValue).startX + (((GiftAnimationPoint) startValue).endX - ((GiftAnimationPoint) startValue).startX) * fraction;
        }
        else {
            x =((GiftAnimationPoint) startValue). startX - (((GiftAnimationPoint) startValue).startX - ((GiftAnimationPoint) startValue).endX) * fraction;
        }
        if (((GiftAnimationPoint) startValue).startY < ((GiftAnimationPoint) startValue).endY) {
            y = ((GiftAnimationPoint) startValue).startY + (((GiftAnimationPoint) startValue).endY - ((GiftAnimationPoint) startValue).startY) * fraction;
        }
        else {
            y =((GiftAnimationPoint) startValue). startY - (((GiftAnimationPoint) startValue).startY - ((GiftAnimationPoint) startValue).endY) * fraction;
        }
        // Coordinates are truncated to int. The returned point is new, but the position onDraw
        // uses is the one written into the stored point below. Because startValue stays the
        // original point, each frame interpolates from the original start.
        GiftAnimationPoint test = new GiftAnimationPoint((int)x,(int)y);
        point.currentX=(int)x;
        point.currentY=(int)y;
        return test;
    }

}
