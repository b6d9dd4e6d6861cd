/*
 * A TypeEvaluator that ignores the fraction and pins a gift image at its end coordinates for the
 * whole animation, keeping it still at its final spot.
 */
package com.ralsavex.widget.live;

import android.animation.TypeEvaluator;

import com.ralsavex.entity.live.GiftAnimationPoint;

/**
 * 估值器2
 */
class FinalPositionEvaluator implements TypeEvaluator {
    private GiftAnimationPoint point;
    final GiftAnimationView view;

    public FinalPositionEvaluator(GiftAnimationView parent, GiftAnimationPoint test) {
        view = parent;
        point = test;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        ((GiftAnimationPoint) startValue).currentX= ((GiftAnimationPoint) startValue).endX;
        ((GiftAnimationPoint) startValue).currentY=((GiftAnimationPoint) startValue).endY;

        // The stored point is the one onDraw reads; in startEffect it is the same object as
        // startValue.
        point.currentX= ((GiftAnimationPoint) startValue).endX;
        point.currentY= ((GiftAnimationPoint) startValue).endY;
        return ((GiftAnimationPoint) startValue);
    }
}
