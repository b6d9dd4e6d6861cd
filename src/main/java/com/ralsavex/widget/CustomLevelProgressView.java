/*
 * Lays out one row of three children: the level text, a horizontal bar and a percentage text, with
 * the bar stretched between the two texts. The constructor builds all three, then setLevel and
 * setLevelRatio each update their own part and can be called in any order.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.fragment.base.fragment.util.ScreenUtils;

/**
 * A user's level (rich or singer) with a bar showing how far the user is toward the next one.
 */
public class CustomLevelProgressView extends LinearLayout {

    private TextView levelText;
    private ProgressBar ratioBar;
    private TextView ratioText;

    public CustomLevelProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int gap = ScreenUtils.dip2px(context, 8);

        levelText = new TextView(context);
        LayoutParams levelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        levelParams.rightMargin = gap;
        addView(levelText, levelParams);

        // Passing progressBarStyleHorizontal as the default style makes a determinate bar instead
        // of the spinner a plain ProgressBar shows; a max of 100 lets the percentage be its
        // progress as is.
        ratioBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        ratioBar.setMax(100);
        // Width 0 with weight 1 gives the bar whatever width the two texts leave.
        addView(ratioBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        ratioText = new TextView(context);
        LayoutParams ratioParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ratioParams.leftMargin = gap;
        addView(ratioText, ratioParams);
    }

    public void setLevel(int level) {
        levelText.setText(String.format("Lv.%d", level));
    }

    /**
     * ratio is the percentage reached toward the next level; -1 (the server sent none) hides the
     * bar.
     */
    public void setLevelRatio(int ratio) {
        // INVISIBLE, unlike GONE, keeps the bar's space, so the percentage text stays where it
        // was.
        if (ratio == -1) {
            ratioBar.setVisibility(View.INVISIBLE);
            ratioText.setText("");
        } else {
            ratioBar.setVisibility(View.VISIBLE);
            ratioBar.setProgress(ratio);
            ratioText.setText(String.format("%d%%", ratio));
        }
    }
}
