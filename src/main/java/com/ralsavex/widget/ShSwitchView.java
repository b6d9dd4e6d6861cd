package com.ralsavex.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dratatia.ralsavex.R;

/**
 * An on/off switch: a rounded track with a white knob that slides across when tapped. Every
 * change, by a tap or by setOn, is reported to the OnSwitchStateChangeListener.
 */
public class ShSwitchView extends View {

    private static final int ANIM_DURATION = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private final int onColor;
    private final int offColor = Color.rgb(0xcc, 0xcc, 0xcc);

    private boolean on;
    /** Knob position: 0 is the off end, 1 the on end. */
    private float knobFraction;
    private ValueAnimator knobAnimator;
    private OnSwitchStateChangeListener listener;

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onColor = getResources().getColor(R.color.main);
        // Clickable, so a tap reaches performClick.
        setClickable(true);
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the knob without animation and tells the listener, even when the state is unchanged.
     */
    public void setOn(boolean on) {
        // Cancelling keeps a running slide from overwriting knobFraction after the jump.
        if (knobAnimator != null) {
            knobAnimator.cancel();
        }
        this.on = on;
        knobFraction = on ? 1f : 0f;
        invalidate();
        if (listener != null) {
            listener.onStateChanged(on);
        }
    }

    /**
     * A tap flips the state, slides the knob over and tells the listener.
     */
    @Override
    public boolean performClick() {
        // The state flips at once; only the knob lags behind while it slides, and the listener
        // hears the new state immediately.
        on = !on;
        if (knobAnimator != null) {
            knobAnimator.cancel();
        }
        // Starting from the current knobFraction lets a tap in mid-slide turn the knob back from
        // where it is.
        knobAnimator = ValueAnimator.ofFloat(knobFraction, on ? 1f : 0f);
        knobAnimator.setDuration(ANIM_DURATION);
        knobAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                knobFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        knobAnimator.start();
        if (listener != null) {
            listener.onStateChanged(on);
        }
        // Any OnClickListener runs here, after the state has already flipped.
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = height / 2;
        trackRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);

        // The track color blends from grey to the main color with the knob position, so it follows
        // the knob during the slide.
        paint.setColor((Integer) argbEvaluator.evaluate(knobFraction, offColor, onColor));
        canvas.drawRoundRect(trackRect, radius, radius, paint);

        // The knob sits inside the track with a small margin.
        float margin = height / 14;
        float knobRadius = radius - margin;
        // The centre travels width - height, from radius at the off end to width - radius at the
        // on end; a 50 x 28 track moves it 22 px.
        float centerX = trackRect.left + radius + (width - height) * knobFraction;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(centerX, trackRect.centerY(), knobRadius, paint);
    }
}
