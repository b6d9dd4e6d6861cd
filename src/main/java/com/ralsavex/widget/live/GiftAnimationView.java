/*
 * Draws one bitmap many times, once per GiftAnimationPoint, and animates each copy through
 * fade-in, a straight move and a hold at the end point. The evaluators change each point's alpha
 * and current position in place, and every update calls invalidate, so onDraw repaints from those
 * fields. After the hold, the whole view is scaled up and faded out, then removed from
 * parentLayout.
 */
package com.ralsavex.widget.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralsavex.entity.live.GiftAnimationPoint;

import java.util.ArrayList;
import java.util.Random;

/**
 * 礼物动画view基类
 */
public abstract class GiftAnimationView extends View {
    /**
     * Base class for gift animations. Subclasses fill points, bitmap, paint, callback and
     * parentLayout in prepare(); startEffect and onDraw assume all of these are set.
     */
    protected int width;
    protected int height;
    /**
     * One entry per drawn copy; the evaluators change these objects in place, and onDraw reads
     * their current position and alpha.
     */
    protected ArrayList<GiftAnimationPoint> points = new ArrayList<GiftAnimationPoint>();
    protected int duration = 100;
    protected int pointIndex;
    protected int pointCount;
    protected int frameIndex = 0;
    protected int maxDuration;
    protected int startAlpha;
    protected int endAlpha;
    protected int startScale;
    protected int endScale;
    protected Random random;
    protected GiftAnimationCallback callback;
    protected Paint paint;
    protected Bitmap bitmap;
    protected AnimatorListenerAdapter endListener;
    protected int startDelay;
    protected RelativeLayout parentLayout;

    public GiftAnimationView(Context context) {
        super(context);
    }

    /**
     * For the effect views: as in GiftGridLayout, the image width is kept in endScale and its
     * height in startScale, and the copies fade in from 0 to 255.
     */
    protected GiftAnimationView(GiftAnimationCallback callback, Context context, RelativeLayout parentLayout,
            Bitmap bitmap, int imageWidth, int imageHeight) {
        super(context);
        random = new Random();
        this.parentLayout = parentLayout;
        this.callback = callback;
        this.bitmap = bitmap;
        this.endScale = imageWidth;
        this.startScale = imageHeight;
        this.startAlpha = 0;
        this.endAlpha = 255;
        paint = new Paint();
    }

    protected abstract void prepare();

    /**
     * Builds and starts an independent AnimatorSet per point. Each set takes 1000 + 1500 + 3000
     * ms, then the 3000 ms scale and fade group, 8500 ms in all. With no points, nothing starts
     * and the callback is never called.
     */
    public void startEffect() {
        int count = points.size();
        for (int i = 0; i < count; i++) {
            ValueAnimator va = ValueAnimator.ofObject(new AlphaEvaluator
//                    参数1  TypeEvaluator
//                    参数2  开始值
//                    参数3 终止值    两个随意
                    (this, points.get(i)), points.get(i), points.get(i));
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    invalidate();// 执行这个  会一直调用 ondraw绘制
                }
            });
            va.setDuration(1000L);// 毫秒

            ValueAnimator move = ValueAnimator.ofObject(new PathEvaluator(this, points.get(i)), points.get(i), points.get(i));
            move.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    invalidate();
                }
            });
            move.setDuration(1500L);
            ValueAnimator last = ValueAnimator.ofObject(new FinalPositionEvaluator(this, points.get(i)), points.get(i), points.get(i));
            last.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    invalidate();
                }
            });
            last.setDuration(3000L);
            // These act on the View's own scaleX, scaleY and alpha, so every point's set drives
            // the same properties of the whole view at once.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 1.5f);
            scaleX.setDuration(3000L);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 1.5f);
            scaleY.setDuration(3000L);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
            alphaAnimator.setDuration(2000L);
            AnimatorSet set = new AnimatorSet();
            // endListener is reassigned on each loop pass, so after the loop it refers to the last
            // point's listener. Every set removes the view when it ends, but only that last
            // listener's isCurrentAnimation is true, so callbackPlay fires once.
            endListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    parentLayout.removeView(GiftAnimationView.this);
                    if (isCurrentAnimation()) {
                        callback.callbackPlay();
                    }
                }

                private boolean isCurrentAnimation() {
                    return this == endListener;
                }
            };
            set.addListener(endListener);

            // va, move and last run one after another, then the scale/alpha group runs.
            set.play(scaleX).with(scaleY).with(alphaAnimator).after(last);
            set.play(last).after(move);
            set.play(move).after(va);

            set.start();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // One shared paint is used; its alpha is reset before each bitmap so each copy draws with
        // its own transparency.
        int count = points.size();
//        每画一个相同的图片 都引用相同的paint
        for (int i = 0; i < count; i++) {
            paint.setAlpha(points.get(i).currentAlphaValue);
            // A current position of exactly (0, 0) is taken to mean the point has not moved yet,
            // so the copy is drawn at its start coordinates instead.
            if (points.get(i).currentX == 0 && points.get(i).currentY == 0.0f) {
                canvas.drawBitmap(bitmap, points.get(i).startX, points.get(i).startY, paint);
            } else {
                canvas.drawBitmap(bitmap, points.get(i).currentX, points.get(i).currentY, paint);
            }
        }
    }
}
