/*
 * A TypeEvaluator that fades one gift image in by interpolating its alpha between the view's
 * startAlpha and endAlpha.
 */
package com.ralsavex.widget.live;

import android.animation.TypeEvaluator;

import com.ralsavex.entity.live.GiftAnimationPoint;

class AlphaEvaluator implements TypeEvaluator {
    private GiftAnimationPoint point;
    final GiftAnimationView view;

    public AlphaEvaluator(GiftAnimationView parent, GiftAnimationPoint test) {
        view = parent;
        point = test;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Linear interpolation truncated to int; with 0 and 255 at fraction 0.5 this gives 127
        // (127.5 truncated).
        int transparency=(int) (view.startAlpha+(view.endAlpha - view.startAlpha) * fraction);
        // Writes to both the stored point and startValue; in startEffect these are the same
        // object.
        point.currentAlphaValue=transparency;
        ((GiftAnimationPoint) startValue).currentAlphaValue=transparency;
        return ((GiftAnimationPoint) startValue);
    }
}
