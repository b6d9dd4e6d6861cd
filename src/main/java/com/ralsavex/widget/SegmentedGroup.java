package com.ralsavex.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dratatia.ralsavex.R;

/**
 * A RadioGroup drawn as one segmented control: each RadioButton becomes a segment, filled with
 * the main color when checked and outlined otherwise. The outer corners of the first and last
 * segments are rounded, as CornerRadiusHelper picks them.
 */
public class SegmentedGroup extends RadioGroup {

    private final int tintColor;
    private final int strokeWidth;
    private final CornerRadiusHelper cornerHelper;

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        tintColor = getResources().getColor(R.color.main);
        strokeWidth = Math.round(dp(1));
        // 5 dp converted to pixels is the radius; CornerRadiusHelper decides which corners of each
        // button get it.
        cornerHelper = new CornerRadiusHelper(this, dp(5));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once, after the XML children exist; buttons added later in code are not styled.
        updateBackground();
    }

    /**
     * Styles every RadioButton child by its position in the group.
     */
    private void updateBackground() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Children that are not RadioButtons are left as they are.
            if (child instanceof RadioButton) {
                updateBackground((RadioButton) child);
            }
        }
    }

    private void updateBackground(RadioButton button) {
        float[] radii = cornerHelper.getCornerRadii(button);

        GradientDrawable checked = new GradientDrawable();
        checked.setColor(tintColor);
        // Both states carry the same stroke, so a segment keeps the same border width when it is
        // checked.
        checked.setStroke(strokeWidth, tintColor);
        checked.setCornerRadii(radii);

        GradientDrawable unchecked = new GradientDrawable();
        unchecked.setColor(Color.WHITE);
        unchecked.setStroke(strokeWidth, tintColor);
        unchecked.setCornerRadii(radii);

        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] {android.R.attr.state_checked}, checked);
        // The empty state set matches any state, so it must come after the checked entry;
        // StateListDrawable uses the first match.
        background.addState(new int[] {}, unchecked);
        button.setBackground(background);

        // Text is the inverse of the fill: white on the main color when checked, the main color on
        // white otherwise.
        button.setTextColor(new ColorStateList(
                new int[][] {new int[] {android.R.attr.state_checked}, new int[] {}},
                new int[] {Color.WHITE, tintColor}));
        // The segment itself shows the state, so the radio circle is hidden.
        button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        button.setGravity(Gravity.CENTER);
        int horizontal = Math.round(dp(12));
        int vertical = Math.round(dp(6));
        // Set after setBackground, which may change padding, so these values are the ones that
        // stay.
        button.setPadding(horizontal, vertical, horizontal, vertical);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
