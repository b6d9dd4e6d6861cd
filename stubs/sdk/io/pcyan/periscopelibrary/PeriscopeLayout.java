// Stand-in for PeriscopeLayout, which no registry serves: floating hearts rising from the bottom of
// a RelativeLayout.
package io.pcyan.periscopelibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * Each addHeart() adds a heart of a random colour at the bottom centre that drifts up to the top,
 * sideways by a random amount, fading out, and is removed when it gets there.
 */
public class PeriscopeLayout extends RelativeLayout {

    private static final int[] COLORS = {0xFFFF5A82, 0xFFFFB74D, 0xFF4FC3F7, 0xFF81C784, 0xFFBA68C8};
    private static final long RISE_TIME = 3000;

    private final Random random = new Random();

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart() {
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        final HeartView heart = new HeartView(getContext(), COLORS[random.nextInt(COLORS.length)]);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(heart, params);
        heart.animate()
                .translationY(-(getHeight() - size))
                .translationX((random.nextFloat() - 0.5f) * getWidth() / 2)
                .alpha(0f)
                .setDuration(RISE_TIME)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeView(heart);
                    }
                });
    }

    /** A filled heart that fills its bounds. */
    private static class HeartView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        HeartView(Context context, int color) {
            super(context);
            paint.setColor(color);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            path.reset();
            path.moveTo(w / 2f, h * 0.95f);
            path.cubicTo(w * -0.1f, h * 0.55f, w * 0.15f, h * -0.05f, w / 2f, h * 0.28f);
            path.cubicTo(w * 0.85f, h * -0.05f, w * 1.1f, h * 0.55f, w / 2f, h * 0.95f);
            path.close();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }
}
