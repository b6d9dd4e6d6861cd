package com.ralsavex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The video area: a FrameLayout whose height follows its width at 16:9, the shape of the stream.
 */
public class RatioLayout extends FrameLayout {

    private static final int RATIO_WIDTH = 16;
    private static final int RATIO_HEIGHT = 9;

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With an exact width (e.g. match_parent) the height is derived from it and any height from
     * the layout is overridden; otherwise the layout's own measurement stands.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            // Integer division rounds down: an exact width of 1080 px gives 1080 * 9 / 16 = 607
            // px.
            int height = MeasureSpec.getSize(widthMeasureSpec) * RATIO_HEIGHT / RATIO_WIDTH;
            // EXACTLY makes the children measure against this derived height instead of the one
            // from the layout.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
