package com.ralsavex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.fragment.base.fragment.util.ScreenUtils;

import com.ralsavex.utils.FontLoader;
import com.dratatia.ralsavex.R;

/**
 * A menu row: an icon, a title and a right arrow. The icon and the title are the row's
 * android:src and android:text in the layout; the screen only listens for taps on the row.
 */
public class CustomComonItem extends LinearLayout {

    /** obtainStyledAttributes needs the ids in ascending order: src (0x01010119) before text. */
    private static final int[] ROW_ATTRS = new int[] {android.R.attr.src, android.R.attr.text};

    public CustomComonItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(ScreenUtils.dip2px(context, 48));
        int padding = ScreenUtils.dip2px(context, 12);
        setPadding(padding, 0, padding, 0);

        // Index 0 is src and 1 is text, as in ROW_ATTRS; a missing attribute gives a null drawable
        // or text.
        final TypedArray a = context.obtainStyledAttributes(attrs, ROW_ATTRS);
        ImageView iconImage = new ImageView(context);
        iconImage.setImageDrawable(a.getDrawable(0));
        int iconSize = ScreenUtils.dip2px(context, 24);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = padding;
        addView(iconImage, iconParams);

        TextView titleText = new TextView(context);
        titleText.setText(a.getText(1));
        titleText.setTextSize(15);
        // Width 0 with weight 1 gives the title all space left over, which pushes whatever comes
        // after it to the right end.
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Recycled once both values are read; the TypedArray must not be used after this.
        a.recycle();

        // The arrow is an icon-font glyph.
        TextView arrowText = new TextView(context);
        arrowText.setTypeface(FontLoader.getTypeface(context));
        arrowText.setText(R.string.fa_angle_right);
        arrowText.setTextSize(18);
        // The arrow must stay the last child, because CustomLoginItem inserts its value at
        // getChildCount() - 1.
        addView(arrowText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
